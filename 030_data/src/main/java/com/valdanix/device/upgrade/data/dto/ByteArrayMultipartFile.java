/*
 * Presents an in-memory byte array as a Spring MultipartFile, so bytes from any source can go
 * wherever an uploaded file is expected. The array is held by reference: getBytes returns that
 * same array, and getInputStream and transferTo read it as it stands.
 */
package com.valdanix.device.upgrade.data.dto;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.web.multipart.MultipartFile;

public class ByteArrayMultipartFile implements MultipartFile {
    private final byte[] byteContent;
    private final String originalFilename;
    private final String contentType;
    private final String name;

    public ByteArrayMultipartFile(byte[] byteContent, String originalFilename, String contentType, String name) {
        this.byteContent = byteContent;
        this.originalFilename = originalFilename;
        this.contentType = contentType;
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getOriginalFilename() {
        return this.originalFilename;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public boolean isEmpty() {
        // Null content counts as empty here, while getSize, getInputStream and transferTo all
        // dereference the array.
        return this.byteContent == null || this.byteContent.length == 0;
    }

    @Override
    public long getSize() {
        return this.byteContent.length;
    }

    @Override
    public byte[] getBytes() throws IOException {
        return this.byteContent;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Each call returns a new stream positioned at the start of the array.
        return new ByteArrayInputStream(this.byteContent);
    }

    @Override
    public void transferTo(File dest) throws IOException, IllegalStateException {
        // Creates or overwrites dest, and try-with-resources closes the stream even if the write
        // fails.
        try (FileOutputStream out = new FileOutputStream(dest)) {
            out.write(this.byteContent);
        }
    }
}
