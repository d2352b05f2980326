/*
 * Drives the whole service over HTTP with TestRestTemplate and checks both the answers and what
 * reaches the database and the test file service. The property source starts TestHosts before the
 * context, so the service's external addresses already point at it. Each test uploads firmware,
 * adds and moves upgrade records, and reads files in chunks or whole. The cleanup deletes this
 * run's rows after each test.
 */
package com.valdanix.device.upgrade.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;

import com.valdanix.device.upgrade.data.dao.IDeviceFirmwareDao;
import com.valdanix.device.upgrade.data.dao.IDeviceUpgradeDao;
import com.valdanix.device.upgrade.data.service.impl.FileNameAwareByteArrayResource;
import com.valdanix.dto.Result;

/**
 * The program on a random port, with MariaDB from scripts/start-db.sh and the file service and upgrade
 * services of {@link TestHosts}; every row it writes is of a device type of its own and removed after each test.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DeviceUpgradeDataApplicationTest {

    /**
     * UT plus up to six digits of nanoTime, such as UT123456, so rows of other runs in the same
     * database are neither read nor deleted.
     */
    static final String TYPE = "UT" + System.nanoTime() % 1000000;

    /**
     * Static because the static property source sets it before any test instance exists; the tests
     * read stored files and forwarded orders from it.
     */
    static TestHosts hosts;

    @Autowired
    TestRestTemplate rest;

    @Autowired
    IDeviceFirmwareDao firmwareDao;

    @Autowired
    IDeviceUpgradeDao upgradeDao;

    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) throws Exception {
        hosts = new TestHosts();
        hosts.settings(TYPE).forEach((key, value) -> registry.add(key, () -> value));
    }

    @AfterEach
    void clean() {
        // Upgrade rows are keyed by type followed by device code, so d1 of this type is stored as
        // TYPE + "d1".
        firmwareDao.deleteAll(firmwareDao.findByDeviceType(TYPE));
        upgradeDao.deleteAllById(List.of(TYPE + "d1", TYPE + "d2"));
    }

    static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        // Seeded with the size, so the same size always yields the same bytes and a failing run
        // repeats exactly.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    Result<?> uploadForm(String fwVersion, byte[] file) {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("deviceType", TYPE);
        form.add("fwVersion", fwVersion);
        // The resource supplies the file name fw.bin; a plain ByteArrayResource has none, and the
        // part would then not be sent as a file.
        form.add("file", new FileNameAwareByteArrayResource("fw.bin", file, null));
        return rest.postForObject("/device/upgrade/uploadFile", form, Result.class);
    }

    Result<?> get(String route, Object... params) {
        return rest.getForObject("/device/upgrade/" + route, Result.class, params);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> firmware(String fwVersion) {
        // ret is read without a target type, so the firmware arrives as a JSON map and size as
        // some Number.
        return (Map<String, Object>) get("getByDeviceTypeAndFwVersion?deviceType={t}&fwVersion={v}", TYPE, fwVersion).getRet();
    }

    @Test
    void uploadTwiceKeepsOneRowAndTheLastFile() {
        // 3 * 1024 * 1024 = 3145728 bytes against 5000, so the stored size alone shows which
        // upload won.
        byte[] first = bytes(3 * 1024 * 1024);
        byte[] second = bytes(5000);
        assertEquals(0, uploadForm("1.0", first).getRc());
        Map<String, Object> stored = firmware("1.0");
        assertEquals(first.length, ((Number) stored.get("size")).intValue());
        assertArrayEquals(first, hosts.files.get(stored.get("fileId")));

        Map<String, String> body = Map.of("deviceType", TYPE, "fwVersion", "1.0", "file", Base64.getEncoder().encodeToString(second));
        assertEquals(0, rest.postForObject("/device/upgrade/uploadFileBase64", body, Result.class).getRc());
        assertEquals(0, uploadForm("2.0", first).getRc());

        // Re-uploading 1.0, this time as Base64, replaced the file and size of the existing row
        // instead of adding one. So 1.0 and 2.0 give exactly two rows, through the API and the DAO
        // alike.
        stored = firmware("1.0");
        assertEquals(second.length, ((Number) stored.get("size")).intValue());
        assertArrayEquals(second, hosts.files.get(stored.get("fileId")));
        assertEquals(2, ((List<?>) get("getByDeviceType?deviceType={t}", TYPE).getRet()).size());
        assertEquals(2, firmwareDao.findByDeviceType(TYPE).size());
    }

    @Test
    void chunksOnlyInAllowedStatesAndTogetherTheFile() {
        byte[] file = bytes(20000);
        uploadForm("3.1", file);
        List<Map<String, String>> devices = List.of(Map.of("deviceType", TYPE, "deviceCode", "d1", "fwVersion", "3.1"),
                Map.of("deviceType", TYPE, "deviceCode", "d2", "fwVersion", "9.9"));
        assertEquals(0, rest.postForObject("/device/upgrade/addRecord", devices, Result.class).getRc());

        String chunk = "getBytesBase64?deviceType={t}&deviceCode={c}&offset={o}&size={s}";
        // A record with no status set yet gets no chunk; the response has no body, so the Result
        // is null.
        assertNull(get(chunk, TYPE, "d1", 0, 4096), "no state yet");
        assertEquals(3, ((Map<?, ?>) get("updateRecord?deviceType={t}&deviceCode={c}&status=3", TYPE, "d1").getRet()).get("status"));
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        // Reads at 0, 4096, 8192, 12288 and 16384. The last asks for 4096 bytes, but only 20000 -
        // 16384 = 3616 remain, and the joined chunks must equal the file.
        for (int offset = 0; offset < file.length; offset += 4096) {
            joined.writeBytes(Base64.getDecoder().decode((String) get(chunk, TYPE, "d1", offset, 4096).getRet()));
        }
        assertArrayEquals(file, joined.toByteArray());

        get("updateRecord?deviceType={t}&deviceCode={c}&status=0", TYPE, "d1");
        // Status 0 also allows chunks, while status 16 stops them again.
        assertEquals(0, get(chunk, TYPE, "d1", 0, 10).getRc());
        get("updateRecord?deviceType={t}&deviceCode={c}&status=16", TYPE, "d1");
        assertNull(get(chunk, TYPE, "d1", 0, 10), "upgrade over");

        get("updateRecord?deviceType={t}&deviceCode={c}&status=0", TYPE, "d2");
        // d2 was added for 9.9, a version never uploaded, so its read fails with rc 1. Updating
        // d3, which was never added, fails the same way.
        assertEquals(1, get(chunk, TYPE, "d2", 0, 10).getRc(), "no firmware of that version");
        assertEquals(1, get("updateRecord?deviceType={t}&deviceCode=d3&status=0", TYPE).getRc(), "no upgrade record");

        String fileId = (String) firmware("3.1").get("fileId");
        String all = (String) get("getAllBytesBase64?fileId={f}&size={s}", fileId, file.length).getRet();
        assertArrayEquals(file, Base64.getDecoder().decode(all));
    }

    @Test
    void readPastTheEndOrWithoutFirmwareFailsAtOnceWithItsCause() {
        byte[] file = bytes(5000);
        uploadForm("4.0", file);
        String fileId = (String) firmware("4.0").get("fileId");
        // The preemptive timeout fails the test if asking one byte more than the file holds makes
        // the read wait instead of failing. The error must name both counts.
        Result<?> all = assertTimeoutPreemptively(Duration.ofSeconds(20),
                () -> get("getAllBytesBase64?fileId={f}&size={s}", fileId, file.length + 1));
        assertEquals("end of file after 5000 of 5001 bytes", all.getErr());

        rest.postForObject("/device/upgrade/addRecord", List.of(Map.of("deviceType", TYPE, "deviceCode", "d1", "fwVersion", "9.9")), Result.class);
        get("updateRecord?deviceType={t}&deviceCode={c}&status=3", TYPE, "d1");
        Result<?> chunk = get("getBytesBase64?deviceType={t}&deviceCode={c}&offset=0&size=10", TYPE, "d1");
        assertEquals("no firmware of device type " + TYPE + " version 9.9", chunk.getErr());
    }

    @Test
    void gotoUpgradeForwardsTheWholeOrderToTheServiceOfItsType() {
        Map<String, Object> order = Map.of("deviceType", TYPE, "fwVersion", "3.1", "deviceCodes", List.of("d1", "d2"));
        assertEquals(0, rest.postForObject("/device/upgrade/gotoUpgrade", order, Result.class).getRc());
        // The newest order seen by this type's upgrade host, recorded as its path, a space, then
        // the body as sent.
        String received = hosts.orders.get(hosts.orders.size() - 1);
        assertTrue(received.startsWith("/upgrade/" + TYPE + " "));
        assertTrue(received.contains("\"deviceCodes\":[\"d1\",\"d2\"]") && received.contains("\"fwVersion\":\"3.1\""), received);

        // No upgrade-url setting exists for NOPE, so the order is refused with this message.
        Result<?> unknown = rest.postForObject("/device/upgrade/gotoUpgrade", Map.of("deviceType", "NOPE"), Result.class);
        assertEquals("The device type is not supported temporarily", unknown.getErr());
    }
}
