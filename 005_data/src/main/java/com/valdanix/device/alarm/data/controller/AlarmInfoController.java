/*
 * Exposes two GET endpoints that delegate to IAlarmInfoService: one returns the current alarm for
 * a guid, the other returns a page of alarms for a guid within a time range. Both log the request
 * and wrap the service result in a success Result. Any exception is turned into a failure Result
 * that carries the exception message.
 */
package com.valdanix.device.alarm.data.controller;

import com.valdanix.device.alarm.dto.AlarmInfoDto;
import com.valdanix.device.alarm.service.IAlarmInfoService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "device/data/alarm")
public class AlarmInfoController {

	private static final Logger LOGGER = LoggerFactory.getLogger(AlarmInfoController.class);

	@Autowired
	private IAlarmInfoService alarmInfoService;


	@RequestMapping(value = "/getRealtimeData", method = RequestMethod.GET)
	public Result<AlarmInfoDto> getRealtimeData(String guid) {
		LOGGER.info("getRealtimeData by guid [{}]", guid);
		try {
			AlarmInfoDto realtimeAlarm = alarmInfoService.getRealtimeData(guid);
			// A missing realtime alarm is still reported as success, only without data, so callers
			// must check for absent data rather than for a failure status.
			if (realtimeAlarm == null) {
				return Result.newSuccess();
			}
			return Result.newSuccess(realtimeAlarm);
		} catch (Exception e) {
			LOGGER.error("getRealtimeData error " + e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}


	@RequestMapping(value = "/getHistoryData", method = RequestMethod.GET)
	public Result<QueryResult<AlarmInfoDto>> getHistoryData(String guid, long startTime, long endTime, int start,
			int limit) {
		LOGGER.info("getHistoryData guid[{}],startTime[{}],endTime[{}],start[{}],limit[{}]", guid, startTime, endTime,
				start, limit);
		try {
			// The time bounds and paging values are passed to the service unchanged, and its
			// QueryResult is returned as is, even when empty.
			QueryResult<AlarmInfoDto> alarm = alarmInfoService.findByCondition(guid, startTime, endTime, start, limit);
			return Result.newSuccess(alarm);
		} catch (Exception e) {
			LOGGER.error("getHistoryData error " + e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}
}
