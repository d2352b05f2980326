package com.valdanix.device.config.api.service;

import com.valdanix.device.config.api.dto.DeviceInterfaceDto;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

/**
 * 接口配置服务
 */
public interface IDeviceInterfaceApiService {

    /**
     * 获取具体接口
     * @param deviceId
     * @param interfaceId
     * @return
     */
    public Result<DeviceInterfaceDto> getByInterfaceId(String deviceId, Integer interfaceId);


    /**
     * 通过设备ID获取下面接口
     * @param deviceId
     * @return
     */
    public Result<QueryResult<DeviceInterfaceDto>> getByDeviceId(String deviceId);





}
