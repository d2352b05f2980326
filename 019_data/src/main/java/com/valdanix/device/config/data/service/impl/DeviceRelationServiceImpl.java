/*
 * Converts between relation DTOs and DeviceRelation entities around DeviceRelationDao, exposed as
 * a Dubbo service and a named Spring bean. The relation rows it stores link a device to an
 * extended device by type and code, the link that the data-type queries follow. Saving rethrows
 * copy failures, while reads log them and return null.
 */
package com.valdanix.device.config.data.service.impl;

import com.alibaba.dubbo.config.annotation.Service;
import com.valdanix.device.config.data.dao.DeviceRelationDao;
import com.valdanix.device.config.data.dto.DeviceRelationDto;
import com.valdanix.device.config.data.model.DeviceRelation;
import com.valdanix.device.config.data.service.IDeviceRelationService;
import com.valdanix.device.data.util.Utils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Service
@org.springframework.stereotype.Service(DeviceRelationServiceImpl.BEAN_NAME)
public class DeviceRelationServiceImpl implements IDeviceRelationService
{
    public static final String BEAN_NAME = "DeviceRelationServiceImpl";
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceRelationServiceImpl.class);
    @Autowired
    private DeviceRelationDao relationDao;

    @Override
    public void save(List<DeviceRelationDto> dtoList)
    {
        // An empty or null batch is ignored.
        if(CollectionUtils.isEmpty(dtoList))
        {
            return;
        }
        List<DeviceRelation> list = null;
        try
        {
            list = Utils.copy(dtoList, DeviceRelation.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.toString(), e);
            throw new RuntimeException(e);
        }
        this.relationDao.save(list);
    }

    @Override
    public List<DeviceRelationDto> getByDeviceId(String deviceId)
    {
        List<DeviceRelation> list = this.relationDao.getByDeviceId(deviceId);
        List<DeviceRelationDto> dtoList = null;
        try
        {
            dtoList = Utils.copy(list, DeviceRelationDto.class);
        }
        catch (Exception e)
        {
            // Only logged, so a failed copy yields null instead of an exception.
            LOGGER.error(e.toString(), e);
        }
        return dtoList;
    }
    
    /**
     * Single relation row for a device and interface number; null when the copy fails.
     */
    public DeviceRelationDto getByDeviceInterface(String deviceId, 
            Integer interfaceId)
    {
        DeviceRelation param = this.relationDao.getByDeviceIdAndInterfaceId(deviceId, interfaceId);
        try
        {
            return Utils.copy(param, DeviceRelationDto.class);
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
        // Deleting these rows breaks the joins the data-type DAO uses, so DeviceConfigService
        // removes data types before calling this.
        this.relationDao.deleteByDeviceId(deviceId);
    }
}
