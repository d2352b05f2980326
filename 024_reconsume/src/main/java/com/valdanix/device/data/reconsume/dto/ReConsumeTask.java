package com.valdanix.device.data.reconsume.dto;

/**
 * 重消费任务: 重放 startTime 到 endTime (毫秒) 之间的 kafka 数据
 */
public class ReConsumeTask {

	private Long startTime;

	private Long endTime;

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}
}
