/*
 * Declares message id lookups, each returned wrapped in a Result.
 */
package com.valdanix.device.cmd.api.service;

import com.valdanix.dto.Result;

public interface ICmdMsgApiService {
	/**
	 * 获取指令生成的消息id
	 */
	Result<String> getMsgId(String deviceId, String deviceType, int runningNo);
	
	/**
	 * 根据产品类型生成的消息id
	 */
	Result<String> getMsgId(String deviceType, String deviceId, String msgCode);
}
