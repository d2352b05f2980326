/*
 * Runs the upgrade service and its Feign client in two Spring contexts in one JVM. The service
 * context starts once for the class with TestHosts as its file service, and each test builds a
 * fresh client context aimed at one port. The first test goes through every client call against
 * the live service. The second aims at a closed port and expects the fallback's API_ERROR result
 * instead of an exception.
 */
package com.valdanix.device.upgrade.data.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

import com.valdanix.device.upgrade.data.TestHosts;
import com.valdanix.device.upgrade.data.constant.UpgradeStatusEnum;
import com.valdanix.device.upgrade.data.dao.IDeviceFirmwareDao;
import com.valdanix.device.upgrade.data.dao.IDeviceUpgradeDao;
import com.valdanix.device.upgrade.data.dto.ByteArrayMultipartFile;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.device.upgrade.data.ui.config.DeviceUpgradeConfig;
import com.valdanix.device.upgrade.data.ui.service.DeviceUpgradeCallbackFactory;
import com.valdanix.device.upgrade.data.ui.service.IDeviceUpgradeFeignClient;
import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

/**
 * The client against the running service (its controllers, service and DAOs on a random port, MariaDB from
 * scripts/start-db.sh, the file service of TestHosts), and against a port where nothing listens.
 * The two run in contexts of their own, as in their programs: the client would take the service bean's place.
 */
class DeviceUpgradeFeignClientTest {

    /**
     * UC plus up to six digits of nanoTime, such as UC123456, so the cleanup removes only this
     * run's rows.
     */
    static final String TYPE = "UC" + System.nanoTime() % 1000000;

    static ConfigurableApplicationContext service;

    /**
     * Service side: the web controllers, services and config of the data module, with its JPA DAOs
     * and entities.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @ComponentScan({"com.valdanix.device.upgrade.data.controller", "com.valdanix.device.upgrade.data.service",
            "com.valdanix.device.upgrade.data.config"})
    @EnableJpaRepositories("com.valdanix.device.upgrade.data.dao")
    @EntityScan("com.valdanix.device.upgrade.data.model")
    static class Service {
    }

    /**
     * Client side: the DataSource is excluded because nothing here needs a database; only the
     * client configuration and the fallback factory are added.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration(exclude = DataSourceAutoConfiguration.class)
    @Import({DeviceUpgradeConfig.class, DeviceUpgradeCallbackFactory.class})
    static class Caller {
    }

    @BeforeAll
    static void startService() throws Exception {
        List<String> args = new ArrayList<>(List.of("--server.port=0"));
        // Command-line arguments outrank the service's own property files, so the TestHosts
        // addresses win; server.port=0 picks a free port.
        new TestHosts().settings(TYPE).forEach((key, value) -> args.add("--" + key + "=" + value));
        service = new SpringApplicationBuilder(Service.class).run(args.toArray(new String[0]));
    }

    @AfterAll
    static void stopService() {
        // Runs before close, because the DAOs live in the service context; c1 is stored under TYPE
        // + "c1".
        service.getBean(IDeviceFirmwareDao.class).deleteAll(service.getBean(IDeviceFirmwareDao.class).findByDeviceType(TYPE));
        service.getBean(IDeviceUpgradeDao.class).deleteById(TYPE + "c1");
        service.close();
    }

    static ConfigurableApplicationContext caller(int port) {
        // device-upgrade is the client's name in the Feign settings. The circuit breaker sends
        // failures to the fallback, and disabling the time limiter keeps slow calls such as the
        // upload from being cut short.
        return new SpringApplicationBuilder(Caller.class).web(WebApplicationType.NONE)
                .properties("spring.cloud.openfeign.client.config.device-upgrade.url=http://127.0.0.1:" + port,
                        "spring.cloud.openfeign.circuitbreaker.enabled=true",
                        "spring.cloud.circuitbreaker.resilience4j.disable-time-limiter=true")
                .run();
    }

    @Test
    void eachCallReachesTheServiceAndBringsBackItsAnswer() {
        // local.server.port holds the random port once the service's web server has started.
        try (ConfigurableApplicationContext caller = caller(service.getEnvironment().getProperty("local.server.port", Integer.class))) {
            IDeviceUpgradeFeignClient client = caller.getBean(IDeviceUpgradeFeignClient.class);
            byte[] firmware = new byte[10000];
            new Random(1).nextBytes(firmware);
            DeviceFirmwareFileDto form = new DeviceFirmwareFileDto();
            form.setDeviceType(TYPE);
            form.setFwVersion("1.0");
            form.setFile(new ByteArrayMultipartFile(firmware, "fw.bin", "application/octet-stream", "file"));
            assertEquals(0, client.upload(form).getRc());
            DeviceFirmwareFileBase64Dto base64 = new DeviceFirmwareFileBase64Dto();
            base64.setDeviceType(TYPE);
            base64.setFwVersion("2.0");
            base64.setFile(Base64.getEncoder().encodeToString(new byte[] {1, 2, 3}));
            assertEquals(0, client.upload(base64).getRc());

            List<DeviceFirmwareDto> all = client.getByDeviceType(TYPE).getRet();
            assertEquals(2, all.size());
            DeviceFirmwareDto stored = client.getByDeviceTypeAndFwVersion(TYPE, "1.0").getRet();
            assertEquals(10000L, stored.getSize());
            // The whole file, fetched by id and byte count, comes back as Base64 and must equal
            // the 10000 bytes sent.
            assertArrayEquals(firmware, Base64.getDecoder().decode(client.getAllBytes(stored.getFileId(), 10000).getRet()));

            DeviceUpgradeDto device = new DeviceUpgradeDto();
            device.setDeviceType(TYPE);
            device.setDeviceCode("c1");
            device.setFwVersion("1.0");
            assertEquals(0, client.add(List.of(device)).getRc());
            assertEquals(UpgradeStatusEnum.UPGRADING.getValue(), client.update(TYPE, "c1", UpgradeStatusEnum.UPGRADING.getValue()).getRet().getStatus());
            // Asks for 4096 bytes at 9000 of a 10000-byte file; only 10000 - 9000 = 1000 remain,
            // and the answer holds exactly those.
            byte[] chunk = Base64.getDecoder().decode(client.getBytes(TYPE, "c1", 9000, 4096).getRet());
            assertArrayEquals(Arrays.copyOfRange(firmware, 9000, 10000), chunk);
        }
    }

    @Test
    void fallbackAnswersApiErrorWhenTheServiceIsDown() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port where nothing listens, so
        // each call is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        try (ConfigurableApplicationContext caller = caller(port)) {
            IDeviceUpgradeFeignClient client = caller.getBean(IDeviceUpgradeFeignClient.class);
            // The call returns the fallback's result instead of throwing: rc is API_ERROR's code
            // and err begins with the failure prefix.
            Result<List<DeviceFirmwareDto>> answer = client.getByDeviceType(TYPE);
            assertEquals(ErrorCode.API_ERROR.getCode(), answer.getRc());
            assertTrue(answer.getErr().startsWith("API call failed: "), answer.getErr());
            assertEquals(ErrorCode.API_ERROR.getCode(), client.getBytes(TYPE, "c1", 0, 10).getRc());
        }
    }
}
