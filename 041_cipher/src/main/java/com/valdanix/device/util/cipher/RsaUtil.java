/*
 * Generates RSA key pairs as decimal strings and encrypts or decrypts byte arrays of any length by
 * splitting them into blocks. generate stores only the modulus n, public exponent e and private
 * exponent d in an RsaDto, and the string-based overloads rebuild keys from those same decimal
 * strings before delegating to the key-based overloads. Ciphertext produced by encryptByPublicKey
 * can only be split back correctly if decryptByPrivateKey is given the ciphertext block size as
 * its length.
 */
package com.valdanix.device.util.cipher;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    private static final String KEY_ALGORITHM = "RSA";

    /**
     * Keeps only n, e and d, so the private key later rebuilt from the strings has no CRT
     * parameters; keysize is in bits, such as 2048.
     */
    public static RsaDto generate(int keysize) throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        keyPairGen.initialize(keysize);
        KeyPair keyPair = keyPairGen.generateKeyPair();

        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        // BigInteger.toString() gives base 10, which matches the BigInteger(String) parsing in
        // getPublicKey and getPrivateKey.
        String n = publicKey.getModulus().toString();
        String e = publicKey.getPublicExponent().toString();
        String d = privateKey.getPrivateExponent().toString();

        RsaDto rsaDto = new RsaDto();
        rsaDto.setN(n);
        rsaDto.setE(e);
        rsaDto.setD(d);
        return rsaDto;
    }


    private static RSAPublicKey getPublicKey(String n, String e) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Non-decimal text in n or e makes the BigInteger constructor throw NumberFormatException.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(n), new BigInteger(e));
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return (RSAPublicKey) keyFactory.generatePublic(spec);
    }

    private static RSAPrivateKey getPrivateKey(String n, String d) throws NoSuchAlgorithmException, InvalidKeySpecException {
        RSAPrivateKeySpec spec = new RSAPrivateKeySpec(new BigInteger(n), new BigInteger(d));
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return (RSAPrivateKey) keyFactory.generatePrivate(spec);
    }

    /**
     * 公钥加密
     */
    public static byte[] encryptByPublicKey(byte[] data, String n, String e, int maxEncryptLen) throws Exception {
        RSAPublicKey publicKey = getPublicKey(n, e);
        return encryptByPublicKey(data, publicKey, maxEncryptLen);
    }

    /**
     * 公钥加密
     */
    public static byte[] encryptByPublicKey(byte[] data, RSAPublicKey publicKey, int maxEncryptLen)
            throws Exception {
        // A single RSA operation takes a bounded input, so the data is fed through doFinal in
        // chunks of at most maxEncryptLen bytes.
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey); // 使用公钥加密
        ByteBuf byteBuf = Unpooled.buffer();
        byte[] cache;
        int inputLen = data.length;
        int i = 0;
        // For 300 bytes with maxEncryptLen 117, the offsets are 0, 117 and 234, with chunk lengths
        // 117, 117 and 66; at i = 3 the remainder is negative and the loop stops, so empty input
        // returns an empty array.
        while (inputLen - i * maxEncryptLen > 0) {
            if (inputLen - i * maxEncryptLen > maxEncryptLen) {
                cache = cipher.doFinal(data, i * maxEncryptLen, maxEncryptLen);
            } else {
                cache = cipher.doFinal(data, i * maxEncryptLen, inputLen - i * maxEncryptLen);
            }
            // Each encrypted chunk is a full modulus-sized block, 256 bytes for a 2048-bit key, so
            // 300 bytes become 768.
            byteBuf.writeBytes(cache);
            i++;
        }

        // Copies the accumulated blocks out of the growable Netty buffer into a plain array of
        // exactly the written length.
        data = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(data);

        return data;
    }

    /**
     * 私钥解密
     */
    public static byte[] decryptByPrivateKey(byte[] data, String n, String d, int maxDecryptLen) throws Exception {
        RSAPrivateKey privateKey = getPrivateKey(n, d);
        return decryptByPrivateKey(data, privateKey, maxDecryptLen);
    }

    /**
     * 私钥解密
     */
    public static byte[] decryptByPrivateKey(byte[] data, RSAPrivateKey rsaPrivateKey, int maxDecryptLen) throws Exception {
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        // 解密时使用私钥
        cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);

        ByteBuf byteBuf = Unpooled.buffer();
        byte[] cache;
        int inputLen = data.length;
        int i = 0;
        // maxDecryptLen must equal the ciphertext block size, the modulus length in bytes, so that
        // each doFinal receives exactly one block written by encryptByPublicKey.
        while (inputLen - i * maxDecryptLen > 0) {
            if (inputLen - i * maxDecryptLen > maxDecryptLen) {
                cache = cipher.doFinal(data, i * maxDecryptLen, maxDecryptLen);
            } else {
                cache = cipher.doFinal(data, i * maxDecryptLen, inputLen - i * maxDecryptLen);
            }
            // Decrypted chunks are appended in order, restoring the original byte sequence.
            byteBuf.writeBytes(cache);
            i++;
        }

        data = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(data);

        return data;
    }


}
