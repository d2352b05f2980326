/*
 * Filled through its two factory methods, because its fields have getters but no setters.
 */
package com.valdanix.device.alarm.data.util;

/**
 * 接收接口的返回结果
 */
public class RestResultDto<T> {
	private boolean success;
	private String msg;
	private T data;

	public static <T> RestResultDto<T> newSuccess(T data) {
		RestResultDto<T> result = new RestResultDto<T>();
		result.success = true;
		result.data = data;
		return result;
	}

	/**
	 * Leaves success at its false default and data null.
	 */
	public static <T> RestResultDto<T> newFalid(String msg) {
		RestResultDto<T> result = new RestResultDto<T>();
		result.msg = msg;
		return result;
	}

	public boolean isSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
	public T getData() {
		return data;
	}
}
