/*
 * Contract the controller uses to start one replay task, check whether it runs and stop it.
 */
package com.valdanix.device.data.reconsume.consumer;

import com.valdanix.device.data.reconsume.dto.ReConsumeTask;

public interface IReConsumer {

	String getGroupId();

	boolean running();

	/**
	 * 注意异常需要处理掉
	 * 
	 * @param task
	 */
	void run(ReConsumeTask task);

	/**
	 * 关闭
	 */
	void shutdown();

}
