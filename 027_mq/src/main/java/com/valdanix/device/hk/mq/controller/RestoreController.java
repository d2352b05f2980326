/*
 * Exposes an HTTP endpoint that asks AlarmService to retransmit a device's data for a time range
 * and business type, and reports success or the error message as a Result.
 */
package com.valdanix.device.hk.mq.controller;

import com.valdanix.device.hk.mq.service.AlarmService;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description: 补传控制类
 */
@RestController
@RequestMapping("device/data/hk859/alarm")
public class RestoreController {


    private static final Logger LOGGER = LoggerFactory.getLogger(RestoreController.class);

    @Autowired
    private AlarmService alarmService;

    /**
     * 补传
     *
     * @param deviceId 终端ID
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param businessType 业务类型
     * @param flag 传给补传服务的标志
     * @return 处理结果
     */
    @RequestMapping("retran")
    public Result<?> restore(String deviceId, @RequestParam Long beginTime, @RequestParam Long endTime, @RequestParam String businessType, boolean flag) {
        // beginTime, endTime and businessType are required request parameters. deviceId may be
        // absent and arrive as null, and an absent flag binds as false. Any exception from retran
        // is logged and returned as a failure Result rather than an HTTP error.
        try {
            alarmService.retran(deviceId,beginTime,endTime,businessType,flag);
            return Result.newSuccess();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return Result.newFaild(e.getMessage());
        }
    }
}
