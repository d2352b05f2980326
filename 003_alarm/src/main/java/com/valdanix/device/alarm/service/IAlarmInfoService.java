package com.valdanix.device.alarm.service;

import com.valdanix.device.alarm.dto.AlarmInfoDto;
import com.valdanix.dto.QueryResult;

public interface IAlarmInfoService {
	
	/**
	 * 获取指定设备实时告警数据
	 * @param deviceId
	 * @return
	 */
	AlarmInfoDto getRealtimeData(String deviceId);
	
	/**
	 * 获取指定设备的一段时间内历史告警数据
	 * @param deviceId
	 * @param startTime
	 * @param endTime
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	QueryResult<AlarmInfoDto> findByCondition(String deviceId, long startTime, long endTime, int pageIndex, int pageSize);
	
}
