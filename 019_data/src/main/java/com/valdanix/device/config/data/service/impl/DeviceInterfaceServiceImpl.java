/*
 * Converts between interface DTOs and DeviceInterface entities around DeviceInterfaceDao, exposed
 * as a Dubbo service and a named Spring bean. Saving rethrows copy failures as RuntimeException,
 * while both reads only log them and return null, so callers must treat null as no data.
 */
package com.valdanix.device.config.data.service.impl;

import com.alibaba.dubbo.config.annotation.Service;
import com.valdanix.device.config.data.dao.DeviceInterfaceDao;
import com.valdanix.device.config.data.dto.DeviceInterfaceDto;
import com.valdanix.device.config.data.model.DeviceInterface;
import com.valdanix.device.config.data.service.IDeviceInterfaceService;
import com.valdanix.device.data.util.Utils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Service
@org.springframework.stereotype.Service(DeviceInterfaceServiceImpl.BEAN_NAME)
public class DeviceInterfaceServiceImpl implements IDeviceInterfaceService
{
    public static final String BEAN_NAME = "DeviceInterfaceServiceImpl";
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceInterfaceServiceImpl.class);
    @Autowired
    private DeviceInterfaceDao interfaceDao;
    
    @Override
    public void save(List<DeviceInterfaceDto> dtoList)
    {
        // Null or empty input does nothing.
        if(CollectionUtils.isEmpty(dtoList))
        {
            return;
        }
        List<DeviceInterface> list = null;
        try
        {
            list = Utils.copy(dtoList, DeviceInterface.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.toString(), e);
            throw new RuntimeException(e);
        }
        this.interfaceDao.save(list);
    }

    @Override
    public List<DeviceInterfaceDto> getByDeviceId(String deviceId)
    {
        List<DeviceInterface> list = this.interfaceDao.getByDeviceId(deviceId);
        List<DeviceInterfaceDto> dtoList = null;
        try
        {
            dtoList = Utils.copy(list, DeviceInterfaceDto.class);
        }
        catch (Exception e)
        {
            // Logged only: the method then returns null, which the controller reports as success
            // with no data.
            LOGGER.error(e.toString(), e);
        }
        return dtoList;
    }
    
    /**
     * Looks up the single row for a device and interface number, and returns null when the copy
     * fails.
     */
    public DeviceInterfaceDto getByDeviceInterface(String deviceId, 
            Integer interfaceId)
    {
        DeviceInterface param = this.interfaceDao.getByDeviceIdAndInterfaceId(deviceId, interfaceId);
        try
        {
            return Utils.copy(param, DeviceInterfaceDto.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.toString(), e);
            return null;
        }
    }

    @Override
    public void delete(String deviceId)
    {
        // Removes only rows stored under this exact deviceId; DeviceConfigService never writes
        // interface rows under an extended device's id.
        this.interfaceDao.deleteByDeviceId(deviceId);
    }
}
