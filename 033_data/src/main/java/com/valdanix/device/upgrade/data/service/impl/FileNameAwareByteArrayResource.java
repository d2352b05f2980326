/*
 * ByteArrayResource gives no file name by default. Returning the given name lets Spring's form
 * writer send the bytes as a file part under it.
 */
package com.valdanix.device.upgrade.data.service.impl;

import org.springframework.core.io.ByteArrayResource;

/**
 * 带文件名的字节资源: 上传到文件服务时作为文件部分发送
 */
public class FileNameAwareByteArrayResource extends ByteArrayResource {

    private final String fileName;

    public FileNameAwareByteArrayResource(String fileName, byte[] content, String description) {
        super(content, description);
        this.fileName = fileName;
    }

    @Override
    public String getFilename() {
        return fileName;
    }
}
