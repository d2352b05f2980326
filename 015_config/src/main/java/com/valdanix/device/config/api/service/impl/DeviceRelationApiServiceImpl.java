/*
 * API facade over the device relation service, looking up relations by device, by extend device
 * id, or by device plus interface number. Each method forwards its arguments unchanged, wraps the
 * answer in a Result, logs any exception with its stack trace, and returns a failed Result
 * carrying the exception message.
 */
package com.valdanix.device.config.api.service.impl;

import com.valdanix.device.config.api.dto.DeviceRelationDto;
import com.valdanix.device.config.api.service.IDeviceRelationApiService;
import com.valdanix.device.config.service.IDeviceRelationService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceRelationApiServiceImpl implements IDeviceRelationApiService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceRelationApiServiceImpl.class);

    @Autowired
    private IDeviceRelationService deviceRelationService;

    @Override
    public Result<QueryResult<DeviceRelationDto>> getByDeviceId(String deviceId) {

        try {
            List<DeviceRelationDto> dtoList = deviceRelationService.getByDeviceId(deviceId);
            // A null or empty list yields a success Result with no payload, not an empty
            // QueryResult, so callers must check for missing data before reading it.
            if (CollectionUtils.isEmpty(dtoList))
                return Result.newSuccess();

            // The QueryResult total is the size of the returned list.
            return Result.newSuccess(new QueryResult<>(dtoList, dtoList.size()));
        } catch (Exception e) {
            String errMsg = e.getMessage();
            // The log uses toString() for the class name, while the caller receives only
            // getMessage(), which may be null.
            LOGGER.error("getByDeviceId error " + e.toString(), e);
            return Result.newFaild(errMsg);
        }
    }

    @Override
    public Result<DeviceRelationDto> getByExtendDeviceId(String extendDeviceId) {

        try {
            // A single relation is wrapped as returned, so when the service finds nothing the
            // Result is a success holding null.
            DeviceRelationDto dto = deviceRelationService.getByExtendDeviceId(extendDeviceId);
            return Result.newSuccess(dto);
        } catch (Exception e) {
            String errMsg = e.getMessage();
            LOGGER.error("getByExtendDeviceId error " + e.toString(), e);
            return Result.newFaild(errMsg);
        }
    }

    @Override
    public Result<DeviceRelationDto> getByInterfaceId(String deviceId, Integer interfaceId) {

        try {
            // The service method is getByDeviceInterface; only the API name differs.
            DeviceRelationDto dto = deviceRelationService.getByDeviceInterface(deviceId, interfaceId);
            return Result.newSuccess(dto);
        } catch (Exception e) {
            String errMsg = e.getMessage();
            LOGGER.error("getByInterfaceId error " + e.toString(), e);
            return Result.newFaild(errMsg);
        }
    }
}
