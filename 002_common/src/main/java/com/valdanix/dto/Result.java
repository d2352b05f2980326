/*
 * Wraps an API answer as return code, error text and payload. The success factories set rc to
 * RC_SUCCESS with no error; the failure factories set an error and leave the payload null.
 */
package com.valdanix.dto;

import java.io.Serializable;

/**
 * 接口返回结果: rc 为 0 表示成功, err 为错误信息, ret 为返回数据
 */
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int RC_SUCCESS = 0;

    public static final int RC_FAILED = 1;

    private int rc;

    private String err;

    private T ret;

    public Result() {
    }

    public Result(int rc, String err, T ret) {
        this.rc = rc;
        this.err = err;
        this.ret = ret;
    }

    public static <T> Result<T> newSuccess() {
        return new Result<T>(RC_SUCCESS, null, null);
    }

    public static <T> Result<T> newSuccess(T ret) {
        return new Result<T>(RC_SUCCESS, null, ret);
    }

    /**
     * Uses RC_FAILED, that is 1, as the code.
     */
    public static <T> Result<T> newFaild(String err) {
        return new Result<T>(RC_FAILED, err, null);
    }

    /**
     * Takes any code from the caller, so rc is not limited to 0 or 1; for example 500 gives a
     * failed result with rc 500.
     */
    public static <T> Result<T> newFaild(int rc, String err) {
        return new Result<T>(rc, err, null);
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public T getRet() {
        return ret;
    }

    public void setRet(T ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        // Prints err and ret through string concatenation, so null values show as the text null.
        return "Result{rc=" + rc + ", err=" + err + ", ret=" + ret + "}";
    }
}
