/*
 * Exposes an HTTP POST endpoint that stores a new re-consume job, which the background consumer
 * later finds by its status.
 */
package com.valdanix.device.data.reconsume.controller;

import com.valdanix.device.data.reconsume.enums.StatusType;
import com.valdanix.device.data.reconsume.model.SupplementaryTransmission;
import com.valdanix.device.data.reconsume.service.SupplementaryTransmissionService;
import com.valdanix.dto.Result;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "device/data/supplyTransport")
public class SupplyTransportController {

    @Autowired
    private SupplementaryTransmissionService service;

    @RequestMapping(value = "addSupplyTransport", method = RequestMethod.POST)
    public Result<?> addSupplyTransport(@RequestBody SupplementaryTransmission supplementaryTransmission) {
        // Rejects a missing body or one without startTime or endTime, since the consumer seeks by
        // the start and filters by both; a new task starts as NEW, with no check that start
        // precedes end.
        if (supplementaryTransmission == null || supplementaryTransmission.getStartTime() == null
                || supplementaryTransmission.getEndTime() == null) {
            return Result.newFaild("参数不正确");
        }
        supplementaryTransmission.setStatus(StatusType.NEW.getStatus());
        service.saveModel(supplementaryTransmission);
        return Result.newSuccess();
    }

}
