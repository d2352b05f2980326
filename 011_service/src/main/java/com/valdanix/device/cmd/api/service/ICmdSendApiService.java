/*
 * Declares single and batch command sending, each taking a parameter map and returning a
 * wildcard-typed Result.
 */
package com.valdanix.device.cmd.api.service;

import com.valdanix.dto.Result;

import java.util.Map;

public interface ICmdSendApiService {
	/**
	 * 发送指令
	 */
	Result<?> send(Map<String, Object> params);
	
	
	/**
	 * 批量下行
	 */
	Result<?> batchSend(Map<String, Object> params);
}
