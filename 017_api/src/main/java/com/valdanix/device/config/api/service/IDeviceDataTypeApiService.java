package com.valdanix.device.config.api.service;

import com.valdanix.device.config.api.dto.DeviceDataTypeDto;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

/**
 * 设备业务数据服务
 */
public interface IDeviceDataTypeApiService {

    /**
     * 获取业务数据类型
     * @param deviceId
     * @return
     */
    public Result<QueryResult<DeviceDataTypeDto>> getByDeviceId(String deviceId);

    /**
     * 获取业务数据类型
     * @param deviceId
     * @param businessDataType
     * @return
     */
    public Result<QueryResult<DeviceDataTypeDto>> getByDataType(String deviceId, String businessDataType);

    /**
     * 获取挟带数据类型
     * @param deviceId
     * @param interfaceId
     * @param businessDataType
     * @return
     */
    public Result<QueryResult<DeviceDataTypeDto>> getByInterfaceIdDataType(String deviceId,
                                                                           Integer interfaceId, String businessDataType);



}
