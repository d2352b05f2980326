/*
 * Carries one RSA key as strings: RsaUtil.generate fills it, n with e goes to encryption, and n
 * with d goes to decryption.
 */
package com.valdanix.device.util.cipher;

/**
 * RSA 密钥: 模数 n, 公钥指数 e, 私钥指数 d (十进制字符串)
 */
public class RsaDto {

    private String n;

    private String e;

    private String d;

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }
}
