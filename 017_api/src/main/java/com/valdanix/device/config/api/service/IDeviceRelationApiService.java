package com.valdanix.device.config.api.service;

import com.valdanix.device.config.api.dto.DeviceRelationDto;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

/**
 * 设备关联
 */
public interface IDeviceRelationApiService {

    /**
     * 通过设备ID获取关联设备
     * @param deviceId
     * @return
     */
    public Result<QueryResult<DeviceRelationDto>> getByDeviceId(String deviceId);

    /**
     * 通过扩展设备ID获取设备接口
     * @param extendDeviceId
     * @return
     */
    public Result<DeviceRelationDto> getByExtendDeviceId(String extendDeviceId);

    /**
     * 通过设备ID、接口ID获取关联设备
     * @param deviceId
     * @param interfaceId
     * @return
     */
    public Result<DeviceRelationDto> getByInterfaceId(String deviceId,Integer interfaceId);



}
