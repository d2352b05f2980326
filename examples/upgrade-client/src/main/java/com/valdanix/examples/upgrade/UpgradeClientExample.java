/*
 * Starts a Spring context only to obtain the Feign client, then runs one scripted sequence:
 * upload, look up, add a device record, set its status, and read the file back in chunks. The
 * device type, code and firmware version constants tie these calls together, so the chunk reads
 * name the same device and version as the upload. The try-with-resources closes the context after
 * the final comparison.
 */
package com.valdanix.examples.upgrade;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

import com.alibaba.fastjson.JSON;
import com.valdanix.device.upgrade.data.constant.UpgradeStatusEnum;
import com.valdanix.device.upgrade.data.dto.ByteArrayMultipartFile;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.device.upgrade.data.ui.service.IDeviceUpgradeFeignClient;
import com.valdanix.dto.Result;

/**
 * Calls the running device-upgrade-data through the 038 Feign client: uploads a firmware file (the file named
 * by the first argument, else 10000 random bytes), records a device for it, reads the file back in chunks as
 * that device would, and prints each answer.
 */
@SpringBootApplication(scanBasePackages = "com.valdanix.device.upgrade.data.ui")
public class UpgradeClientExample {

    private static final String DEVICE_TYPE = "ET100";
    private static final String FW_VERSION = "example-1.0";
    private static final String DEVICE_CODE = "EX0001";
    private static final int CHUNK = 4096;

    public static void main(String[] args) throws Exception {
        byte[] firmware;
        // The firmware is built before the context starts, so a bad path fails before any service
        // call is made.
        if (args.length > 0) {
            firmware = Files.readAllBytes(Path.of(args[0]));
        } else {
            firmware = new byte[10000];
            // Random content differs on every run; the final check still holds because it compares
            // against this same array.
            new Random().nextBytes(firmware);
        }
        try (ConfigurableApplicationContext context = SpringApplication.run(UpgradeClientExample.class, args)) {
            IDeviceUpgradeFeignClient client = context.getBean(IDeviceUpgradeFeignClient.class);

            DeviceFirmwareFileDto upload = new DeviceFirmwareFileDto();
            upload.setDeviceType(DEVICE_TYPE);
            upload.setFwVersion(FW_VERSION);
            upload.setFile(new ByteArrayMultipartFile(firmware, "firmware.bin", "application/octet-stream", "file"));
            print("uploadFile", client.upload(upload));
            print("getByDeviceTypeAndFwVersion", client.getByDeviceTypeAndFwVersion(DEVICE_TYPE, FW_VERSION));

            DeviceUpgradeDto device = new DeviceUpgradeDto();
            device.setDeviceType(DEVICE_TYPE);
            device.setDeviceCode(DEVICE_CODE);
            device.setFwVersion(FW_VERSION);
            print("addRecord", client.add(List.of(device)));
            // The status is sent as the numeric value of ACCEPTED, and it is set before any chunk
            // is read.
            print("updateRecord", client.update(DEVICE_TYPE, DEVICE_CODE, UpgradeStatusEnum.ACCEPTED.getValue()));

            ByteArrayOutputStream readBack = new ByteArrayOutputStream();
            // Offsets step by CHUNK. For 10000 bytes the reads start at 0, 4096 and 8192, and the
            // last one asks for 4096 bytes where only 1808 remain.
            for (long offset = 0; offset < firmware.length; offset += CHUNK) {
                Result<String> chunk = client.getBytes(DEVICE_TYPE, DEVICE_CODE, offset, CHUNK);
                // A non-zero rc prints the whole answer and stops reading, so the comparison below
                // then reports false for the short read-back.
                if (chunk.getRc() != 0) {
                    print("getBytesBase64 offset " + offset, chunk);
                    break;
                }
                // ret carries the chunk as Base64 text; the decoded length, not the requested
                // CHUNK, is what gets printed and appended.
                byte[] bytes = Base64.getDecoder().decode(chunk.getRet());
                System.out.println("getBytesBase64 offset " + offset + ": rc=0, " + bytes.length + " bytes");
                readBack.writeBytes(bytes);
            }
            // True only if every chunk arrived and, joined in offset order, equals the original
            // bytes.
            System.out.println("read back " + readBack.size() + " of " + firmware.length + " bytes, same as the file: "
                    + Arrays.equals(firmware, readBack.toByteArray()));
        }
    }

    private static void print(String call, Result<?> answer) {
        System.out.println(call + ": " + JSON.toJSONString(answer));
    }
}
