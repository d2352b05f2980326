/*
 * API facade over the device interface service, offering one lookup by device and interface number
 * and one listing of all interfaces of a device. Both catch any exception, log it with its stack
 * trace, and return a failed Result built from the exception message.
 */
package com.valdanix.device.config.api.service.impl;

import com.valdanix.device.config.api.dto.DeviceInterfaceDto;
import com.valdanix.device.config.api.service.IDeviceInterfaceApiService;
import com.valdanix.device.config.service.IDeviceInterfaceService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceInterfaceApiServiceImpl implements IDeviceInterfaceApiService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceInterfaceApiServiceImpl.class);

    @Autowired
    private IDeviceInterfaceService deviceInterfaceService;

    @Override
    public Result<DeviceInterfaceDto> getByInterfaceId(String deviceId, Integer interfaceId) {
        try {
            // Whatever the service returns is wrapped directly, so a null dto still comes back as
            // a success Result holding null.
            DeviceInterfaceDto dto = deviceInterfaceService.getByDeviceInterface(deviceId, interfaceId);
            return Result.newSuccess(dto);
        } catch (Exception e) {
            // The log line uses toString(), which includes the exception class, while the returned
            // failure carries only getMessage().
            LOGGER.error("getByInterfaceId error " + e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    @Override
    public Result<QueryResult<DeviceInterfaceDto>> getByDeviceId(String deviceId) {
        try {
            QueryResult<DeviceInterfaceDto> qr = null;
            List<DeviceInterfaceDto> list = deviceInterfaceService.getByDeviceId(deviceId);
            // Unlike the list lookups in the other API services, an empty or null list still
            // returns a payload: an empty QueryResult from the no-argument constructor.
            if (CollectionUtils.isEmpty(list)) {
                qr = new QueryResult<>();
            } else {
                qr = new QueryResult<>(list, list.size());
            }
            return Result.newSuccess(qr);
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }
}
