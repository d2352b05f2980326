/*
 * Accepts a JSON array of hardware alarms on POST and hands the whole list to IHardAlarmDasService
 * in one call, replying with a RestResultDto.
 */
package com.valdanix.device.alarm.data.controller;

import com.valdanix.device.alarm.data.model.OmsHardwareHttpAlarm;
import com.valdanix.device.alarm.data.service.IHardAlarmDasService;
import com.valdanix.device.alarm.data.util.RestResultDto;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("device/data/alarm")
public class HardAlarmDasController {

    private static final Logger LOGGER = LoggerFactory.getLogger(HardAlarmController.class);

    @Autowired
    private IHardAlarmDasService hardAlarmDasService;

    @PostMapping("receive")
    public RestResultDto<?> addList(@RequestBody List<OmsHardwareHttpAlarm> list) {
        // A null body is answered with a failure result and no data instead of a service call. An
        // empty list is still passed through to the service.
        if (list == null) {
            return RestResultDto.newFalid("list is null", null);
        }
        hardAlarmDasService.addList(list);
        return RestResultDto.newSuccess("success");
    }
}
