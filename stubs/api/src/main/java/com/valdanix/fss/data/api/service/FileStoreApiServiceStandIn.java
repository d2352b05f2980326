/*
 * STAND-IN: in-process replacement of the file store service (FSS) behind IFileStoreApiService. It writes
 * the decoded content to a file named by a new id under <java.io.tmpdir>/fss-stand-in and answers that id.
 * A bean only in programs that set fss.stand-in=true.
 */
package com.valdanix.fss.data.api.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

import com.valdanix.dto.Result;

@Service
@ConditionalOnProperty("fss.stand-in")
public class FileStoreApiServiceStandIn implements IFileStoreApiService {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileStoreApiServiceStandIn.class);

    @Override
    public Result<String> upload(Map<String, Object> map) {
        try {
            Path dir = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "fss-stand-in"));
            String id = UUID.randomUUID().toString();
            Files.write(dir.resolve(id), Base64.getDecoder().decode(String.valueOf(map.get("content"))));
            LOGGER.info("stored {} of device {} as {}", map.get("fileName"), map.get("deviceId"), dir.resolve(id));
            return Result.newSuccess(id);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return Result.newFaild(e.getMessage());
        }
    }
}
