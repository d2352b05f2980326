package com.valdanix.device.config.api.service;

import com.valdanix.device.config.api.dto.DeviceOnlineMessageDto;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

/**
 * 设备message
 */
public interface IDeviceMessageApiService {

    /**
     * 通过设备ID获取这个消息
     * @param deviceId
     * @return
     */
    public Result<QueryResult<DeviceOnlineMessageDto>> getOnlineMessageByDeviceId(String deviceId);

    /**
     * 更新这个消息为已发送
     * @param id
     * @return
     */
    public Result<?> updateOnlineMessageById(Long id);

    /**
     * 通过设备ID和是否已经发送获取这个消息
     * @param deviceId
     * @param send
     * @return
     */
    public Result<QueryResult<DeviceOnlineMessageDto>> getOnlineMessageBySend(String deviceId, boolean send);

    /**
     * 设置这个消息
     * @param deviceMessageEntityList
     * @return
     */
    public Result<?> configOnlineMessage(List<DeviceOnlineMessageDto> deviceMessageEntityList);



}
