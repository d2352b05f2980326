/*
 * Serves two GET endpoints under device/data/alarm that read a vehicle's alarm state through
 * IAlarmInfoService and wrap the outcome in Result. The realtime endpoint returns the single
 * AlarmInfo from the service. The history endpoint queries by guid, time range and paging window,
 * converts each returned AlarmInfo into an AlarmInfoDto, and keeps the service's row count. Both
 * endpoints catch any exception, log it with its stack trace and turn it into a failure Result
 * instead of letting it propagate.
 */
package com.valdanix.device.alarm.data.controller;

import com.valdanix.device.alarm.data.dto.AlarmInfoDto;
import com.valdanix.device.alarm.data.model.AlarmInfo;
import com.valdanix.device.alarm.data.service.IAlarmInfoService;
import com.valdanix.device.data.util.Utils;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 车辆报警数据处理
 * 
 *
 */
@RestController
@RequestMapping("device/data/alarm")
public class AlarmInfoController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlarmInfoController.class);
    
    /**
     * Spring injects this one service, and both endpoints use it for the realtime lookup and for
     * the paged history query.
     */
    @Autowired
    private IAlarmInfoService alarmInfoService;
    
    /**
     * 获取车辆当前报警状态
     * @param guid 车辆id
     * @return
     */
    @RequestMapping(value = "/getRealtimeData", method = RequestMethod.GET)
    public Result<AlarmInfo> getRealtimeData(String guid){
        try {
            AlarmInfo alarmInfo = alarmInfoService.getRealtimeData(guid);
            // A vehicle with no stored alarm record still gets a success, just with no data, so
            // callers can tell "nothing stored" apart from a lookup error.
            if (alarmInfo == null) {
                return Result.newSuccess();
            }
            return Result.newSuccess(alarmInfo);
        } catch (Exception e) {
            // e.toString() is the log message because it always includes the exception class,
            // while getMessage() alone can be null; the client receives only getMessage().
            LOGGER.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }
    
    
    /**
     * 获取车辆历史报警状态
     * @param guid 车辆id
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param start 	起始条数
     * @param limit 页面大小
     * @return
     */
    @RequestMapping(value = "/getHistoryData", method = RequestMethod.GET)
    public Result<QueryResult<AlarmInfoDto>> getHistoryData(String guid, long startTime, long endTime, int start, int limit){
        try {
            // guid, the time range and the paging window go to the service unchanged, so the
            // service decides how start and limit select rows.
            QueryResult<AlarmInfo> queryResult = alarmInfoService.findByCondition(guid, startTime, endTime, start, limit);
            // Only the current page's items are converted. The row count is passed through
            // unchanged so the client can still work out the total number of pages.
            List<AlarmInfoDto> list = Utils.copy(queryResult.getItems(), AlarmInfoDto.class);
            return Result.newSuccess(new QueryResult<AlarmInfoDto>(list, queryResult.getRowCount()));
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }
    
}
