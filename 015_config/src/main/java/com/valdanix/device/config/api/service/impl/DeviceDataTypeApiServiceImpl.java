/*
 * Read-only API facade over the device data-type service, with three lookups that narrow step by
 * step: all entries of a device, then one data type, then one data type on one interface. Each
 * method forwards its arguments unchanged, wraps a non-empty list in a QueryResult whose total is
 * the list size, and catches every exception into a failed Result carrying its message. Only
 * getByDeviceId logs the incoming call.
 */
package com.valdanix.device.config.api.service.impl;

import com.valdanix.device.config.api.dto.DeviceDataTypeDto;
import com.valdanix.device.config.api.service.IDeviceDataTypeApiService;
import com.valdanix.device.config.service.IDeviceDataTypeService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceDataTypeApiServiceImpl implements IDeviceDataTypeApiService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceDataTypeApiServiceImpl.class);

    @Autowired
    private IDeviceDataTypeService deviceDataTypeService;

    @Override
    public Result<QueryResult<DeviceDataTypeDto>> getByDeviceId(String deviceId) {
        LOGGER.info("getByDeviceId deviceId[{}]", deviceId);

        try {
            List<DeviceDataTypeDto> dtoList = deviceDataTypeService.getByDeviceId(deviceId);
            // A null or empty list yields a success Result with no payload at all, not an empty
            // QueryResult, so callers must check for missing data before reading it.
            if (CollectionUtils.isEmpty(dtoList))
                return Result.newSuccess();

            // The total is just the size of the list returned, so it always equals the number of
            // items in this result.
            return Result.newSuccess(new QueryResult<>(dtoList, dtoList.size()));
        } catch (Exception e) {
            // getMessage() can be null for some exceptions, in which case the failed Result
            // carries no message text.
            String errMsg = e.getMessage();
            LOGGER.error("getByDeviceId error " + e.getMessage(), e);
            return Result.newFaild(errMsg);
        }
    }

    /**
     * Same empty-versus-filled handling as getByDeviceId, restricted to one data type of the
     * device.
     */
    @Override
    public Result<QueryResult<DeviceDataTypeDto>> getByDataType(String deviceId, String dataType) {

        try {
            List<DeviceDataTypeDto> dtoList = deviceDataTypeService.getByDataType(deviceId, dataType);
            if (CollectionUtils.isEmpty(dtoList))
                return Result.newSuccess();

            return Result.newSuccess(new QueryResult<>(dtoList, dtoList.size()));
        } catch (Exception e) {
            String errMsg = e.getMessage();
            LOGGER.error("getByDataType error " + e.getMessage(), e);
            return Result.newFaild(errMsg);
        }
    }

    /**
     * Narrows further to one interface of the device; interfaceId is forwarded as given.
     */
    @Override
    public Result<QueryResult<DeviceDataTypeDto>> getByInterfaceIdDataType(String deviceId, Integer interfaceId, String dataType) {

        try {
            List<DeviceDataTypeDto> dtoList = deviceDataTypeService.getByInterfaceIdDataType(deviceId, interfaceId, dataType);
            if (CollectionUtils.isEmpty(dtoList))
                return Result.newSuccess();

            return Result.newSuccess(new QueryResult<>(dtoList, dtoList.size()));
        } catch (Exception e) {
            String errMsg = e.getMessage();
            LOGGER.error("getByInterfaceIdDataType error " + e.getMessage(), e);
            return Result.newFaild(errMsg);
        }
    }

}
