/*
 * Converts between data-type DTOs and DeviceDataType entities around DeviceDataTypeDao, registered
 * both as a Dubbo service and as a named Spring bean. Saves and reads pass the lists through
 * Utils.copy, and every copy failure is logged and rethrown as a RuntimeException. Reads go
 * through the DAO's UNION queries, so they return a device's own rows together with those of its
 * related devices.
 */
package com.valdanix.device.config.data.service.impl;

import com.alibaba.dubbo.config.annotation.Service;
import com.valdanix.device.config.data.dao.DeviceDataTypeDao;
import com.valdanix.device.config.data.dto.DeviceDataTypeDto;
import com.valdanix.device.config.data.model.DeviceDataType;
import com.valdanix.device.config.data.service.IDeviceDataTypeService;
import com.valdanix.device.data.util.Utils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Service
@org.springframework.stereotype.Service(DeviceDataTypeServiceImpl.BEAN_NAME)
public class DeviceDataTypeServiceImpl implements IDeviceDataTypeService
{
    public static final String BEAN_NAME = "DeviceDataTypeServiceImpl";
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceDataTypeServiceImpl.class);
    @Autowired
    private DeviceDataTypeDao dataTypeDao;
    
    @Override
    public void save(List<DeviceDataTypeDto> dtoList)
    {
        // Null or empty input is a no-op, so callers may pass an empty batch.
        if(CollectionUtils.isEmpty(dtoList))
        {
            return;
        }
        List<DeviceDataType> list = null;
        try
        {
            list = Utils.copy(dtoList, DeviceDataType.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.toString(), e);
            throw new RuntimeException(e);
        }
        this.dataTypeDao.save(list);
    }

    @Override
    public List<DeviceDataTypeDto> getByDeviceId(String deviceId)
    {
        List<DeviceDataType> list = this.dataTypeDao.getByDeviceId(deviceId);
        List<DeviceDataTypeDto> dtoList = null;
        try
        {
            dtoList = Utils.copy(list, DeviceDataTypeDto.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.toString(), e);
            throw new RuntimeException(e);
        }
        return dtoList;
    }
    
    /**
     * Same conversion as getByDeviceId, narrowed to one business data type in both the own and
     * linked halves of the query.
     */
    public List<DeviceDataTypeDto> getByDataType(String deviceId, String dataType)
    {
        List<DeviceDataType> list = this.dataTypeDao.getByDeviceIdAndDataType(deviceId, dataType);
        try
        {
            return Utils.copy(list, DeviceDataTypeDto.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.toString(), e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * interfaceId filters the device's own rows directly but linked rows only through the
     * relation's interface_id, since linked rows are saved without one.
     */
    public List<DeviceDataTypeDto> getByInterfaceIdDataType(String deviceId, 
            Integer interfaceId, String dataType)
    {
        List<DeviceDataType> list = this.dataTypeDao.getByInterfaceIdDataType(deviceId, interfaceId, dataType);
        try
        {
            return Utils.copy(list, DeviceDataTypeDto.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.toString(), e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void delete(String deviceId)
    {
        // The second call joins the device's relation rows, so it must run before
        // DeviceRelationServiceImpl.delete removes them.
        this.dataTypeDao.deleteByDeviceId(deviceId);
        this.dataTypeDao.deleteRelation(deviceId);
    }
}
