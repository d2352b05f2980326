/*
 * API facade for device online messages: two queries that read messages by device, optionally
 * filtered by their sent flag, one update that marks a message by id, and one bulk save. Reads and
 * the update go through DeviceOnlineMessageServiceImpl, while saving goes through
 * DeviceOnlineMessageNoDubboServiceImpl. Every method catches all exceptions and returns a failed
 * Result with the exception message.
 */
package com.valdanix.device.config.api.service.impl;

import com.valdanix.device.config.api.dto.DeviceOnlineMessageDto;
import com.valdanix.device.config.api.service.IDeviceMessageApiService;
import com.valdanix.device.config.service.impl.DeviceOnlineMessageNoDubboServiceImpl;
import com.valdanix.device.config.service.impl.DeviceOnlineMessageServiceImpl;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceMessageApiServiceImpl implements IDeviceMessageApiService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceMessageApiServiceImpl.class);

    /**
     * Both dependencies are injected as concrete implementation classes rather than interfaces.
     */
    @Autowired
    private DeviceOnlineMessageServiceImpl deviceOnlineMessageService;
    @Autowired
    private DeviceOnlineMessageNoDubboServiceImpl deviceOnlineMessageNoDubboService;

    @Override
    public Result<QueryResult<DeviceOnlineMessageDto>> getOnlineMessageByDeviceId(String deviceId) {
        try {
            List<DeviceOnlineMessageDto> onlineMessageDtos = deviceOnlineMessageService.getByDeviceId(deviceId);
            // There is no empty check here: an empty list gives a QueryResult with total 0, and a
            // null list throws on size(), which the catch turns into a failed Result.
            return Result.newSuccess(new QueryResult<>(onlineMessageDtos, onlineMessageDtos.size()));
        } catch (Exception e) {
            // Failures in this method are returned without being logged.
            return Result.newFaild(e.getMessage());
        }
    }

    @Override
    public Result<?> updateOnlineMessageById(Long id) {
        try {
            // Logging before and after the call shows in the log whether the update for this id
            // completed or stopped partway.
            LOGGER.info("updateToBeSent. id[{}]", id);
            deviceOnlineMessageService.updateToBeSent(id);
            LOGGER.info("updateToBeSent. id[{}], finished", id);
            return Result.newSuccess();
        } catch (Exception e) {
            LOGGER.error("updateToBeSent exception. " + e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * The send flag is passed straight through, selecting messages by whether they have been sent.
     */
    @Override
    public Result<QueryResult<DeviceOnlineMessageDto>> getOnlineMessageBySend(String deviceId, boolean send) {
        try {
            List<DeviceOnlineMessageDto> onlineMessageDtos = deviceOnlineMessageService.getByDeviceIdAndIsSend(deviceId, send);
            return Result.newSuccess(new QueryResult<>(onlineMessageDtos, onlineMessageDtos.size()));
        } catch (Exception e) {
            return Result.newFaild(e.getMessage());
        }
    }

    @Override
    public Result<?> configOnlineMessage(List<DeviceOnlineMessageDto> deviceOnlineMessageDtos) {
        try {
            // The whole list is handed over in one call, so a failure anywhere yields a single
            // failed Result for the batch.
            deviceOnlineMessageNoDubboService.save(deviceOnlineMessageDtos);
            return Result.newSuccess();
        } catch (Exception e) {
            return Result.newFaild(e.getMessage());
        }
    }
}
