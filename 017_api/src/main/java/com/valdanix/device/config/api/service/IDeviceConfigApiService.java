package com.valdanix.device.config.api.service;

import com.valdanix.device.config.api.dto.DeviceAllConfigDto;
import com.valdanix.dto.Result;

import java.util.List;

/**
 * 设备基础配置服务
 */
public interface IDeviceConfigApiService {

    /**
     * 配置设备
     * @param configs
     * @return
     */
    public Result<?> configDevice(List<DeviceAllConfigDto> configs );


}
