/*
 * Round-trips a multi-block UTF-8 text through RSA with a fresh 1024-bit key, and expects a second
 * key pair to fail on the same cipher text.
 */
package com.valdanix.device.util.cipher;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.Test;

class RsaUtilTest {

    @Test
    void encryptsLongTextInBlocksAndDecryptsItBack() throws Exception {
        RsaDto key = RsaUtil.generate(1024);
        String text = "设备数据 device data ".repeat(20);
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        assertTrue(plain.length > 117);

        // Each 117-byte chunk becomes one 128-byte block. The text is 20 × 25 = 500 bytes, so (500
        // + 116) / 117 = 5 blocks, or 640 cipher bytes.
        byte[] secret = RsaUtil.encryptByPublicKey(plain, key.getN(), key.getE(), 117);
        assertEquals(128 * ((plain.length + 116) / 117), secret.length);

        byte[] back = RsaUtil.decryptByPrivateKey(secret, key.getN(), key.getD(), 128);
        assertEquals(text, new String(back, StandardCharsets.UTF_8));

        RsaDto other = RsaUtil.generate(1024);
        // Decrypting with another key pair must fail on padding instead of returning wrong bytes.
        assertThrows(BadPaddingException.class,
                () -> RsaUtil.decryptByPrivateKey(secret, other.getN(), other.getD(), 128));
    }
}
