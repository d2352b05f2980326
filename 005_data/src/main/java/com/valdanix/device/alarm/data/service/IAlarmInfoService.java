/*
 * Read contract for one device's alarms: the latest alarm by guid, and a paged lookup over a time
 * range.
 */
package com.valdanix.device.alarm.data.service;

import com.valdanix.device.alarm.data.model.AlarmInfo;
import com.valdanix.dto.QueryResult;

public interface IAlarmInfoService {

	AlarmInfo getRealtimeData(String guid);
    
    /**
     * 查询指定设备，指定时间范围内的alarm
     *
     * @return
     */
    QueryResult<AlarmInfo> findByCondition(String guid, long startTime, long endTime, int start, int limit);

}
