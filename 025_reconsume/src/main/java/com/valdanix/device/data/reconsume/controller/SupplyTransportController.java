/*
 * Exposes a POST endpoint that takes a replay request as a JSON body. It rejects the request when
 * the body or either time bound is missing and otherwise hands it to the service. The success
 * result only confirms that the task was submitted, since the service runs it on another thread.
 */
package com.valdanix.device.data.reconsume.controller;

import com.valdanix.device.data.reconsume.dto.SupplementaryTransmission;
import com.valdanix.device.data.reconsume.service.SupplementaryTransmissionService;
import com.valdanix.dto.Result;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 补传服务
 *
 */
@RestController
@RequestMapping(value = "device/data/supplyTransport")
public class SupplyTransportController {

    @Autowired
    private SupplementaryTransmissionService service;

    /**
     * 开启补传任务
     *
     * @param supplementaryTransmission
     * @return
     */
    @RequestMapping(value = "addSupplyTransport", method = RequestMethod.POST)
    public Result<?> addSupplyTransport(@RequestBody SupplementaryTransmission supplementaryTransmission) {
        // Only presence is checked; an end earlier than the start passes and then matches no
        // records in the consumer.
        if (supplementaryTransmission == null || supplementaryTransmission.getStartTime() == null
                || supplementaryTransmission.getEndTime() == null) {
            return Result.newFaild("参数不正确");
        }
        service.init(supplementaryTransmission);
        return Result.newSuccess();
    }
}
