/*
 * Exposes HTTP endpoints under /device/data/config for writing, deleting and reading per-device
 * configuration: interface parameters, business data types and device relations. The two POST
 * endpoints take JSON bodies and delegate to IDeviceConfigService, which replaces or removes all
 * three kinds of rows for each device. The three GET endpoints each read one kind through its own
 * service and take deviceId as a request parameter. Every endpoint catches any exception, logs it
 * and turns it into a failed Result, so errors raised in the services come back in the response
 * body instead of propagating.
 */
package com.valdanix.device.config.data.controller;

import com.valdanix.device.config.data.dto.DeviceAllConfigDto;
import com.valdanix.device.config.data.dto.DeviceDataTypeDto;
import com.valdanix.device.config.data.dto.DeviceInterfaceDto;
import com.valdanix.device.config.data.dto.DeviceRelationDto;
import com.valdanix.device.config.data.service.IDeviceConfigService;
import com.valdanix.device.config.data.service.IDeviceDataTypeService;
import com.valdanix.device.config.data.service.IDeviceInterfaceService;
import com.valdanix.device.config.data.service.IDeviceRelationService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/device/data/config")
public class DeviceAllConfigController
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAllConfigController.class);
    @Autowired
    private IDeviceInterfaceService deviceInterfaceService;
    @Autowired
    private IDeviceDataTypeService deviceDataTypeService;
    @Autowired
    private IDeviceRelationService deviceRelationService;
    @Autowired
    private IDeviceConfigService configService;
    
    /**
     * 设备接口参数、业务数据类型、所属设备，配置下发
     * @param dtoList
     * @return
     */
    @RequestMapping(value = "configDevice", method = RequestMethod.POST)
    public Result<?> configDevice(@RequestBody List<DeviceAllConfigDto> dtoList)
    {
        try
        {
            // Hands the whole list to one transactional save, which first deletes the stored
            // configuration of every deviceId in the list and then inserts the new rows, so a
            // failure partway rolls the deletes back too.
            this.configService.save(dtoList);
        }
        catch (Exception e)
        {
            // The write endpoints report e.toString(), which includes the exception class name;
            // the read endpoints below report only getMessage().
            String errMsg = e.toString();
            LOGGER.error(errMsg);
            return Result.newFaild(errMsg);
        }
        return Result.newSuccess();
    }
    
    /**
     * 设备接口参数、业务数据类型、所属设备，删除配置
     * @param deviceIdList
     * @return
     */
    @RequestMapping(value = "delete", method = RequestMethod.POST)
    public Result<?> delete(@RequestBody List<String> deviceIdList)
    {
        try
        {
            // A null or empty body is skipped and still answered with success.
            if(CollectionUtils.isNotEmpty(deviceIdList))
            {
                this.configService.delete(deviceIdList);
            }
        }
        catch (Exception e)
        {
            String errMsg = e.toString();
            LOGGER.error(errMsg);
            return Result.newFaild(errMsg);
        }
        return Result.newSuccess();
    }

    /**
     * deviceId binds from the query string; the list holds only interface rows stored under that
     * exact id, without those of related devices.
     */
    @RequestMapping(value = "getInterfaceParam", method = RequestMethod.GET)
    public Result<?> getInterfaceParam(String deviceId)
    {
        try
        {
            List<DeviceInterfaceDto> dtoList = this.deviceInterfaceService.getByDeviceId(deviceId);
            // Covers both no rows and a null list, which the interface service returns when
            // copying fails; either way the response is success with no data.
            if(CollectionUtils.isEmpty(dtoList))
            {
                return Result.newSuccess();
            }
            return Result.newSuccess(new QueryResult(dtoList, dtoList.size()));
        }
        catch (Exception e)
        {
            String errMsg = e.getMessage();
            LOGGER.error(errMsg);
            return Result.newFaild(errMsg);
        }
    }
    
    @RequestMapping(value = "getDataType", method = RequestMethod.GET)
    public Result<?> getDataType(String deviceId)
    {
        try
        {
            // Unlike the other two reads, this list also includes the data-type rows of devices
            // linked through device_relation, merged by the DAO's UNION query.
            List<DeviceDataTypeDto> dtoList = this.deviceDataTypeService.getByDeviceId(deviceId);
            if(CollectionUtils.isEmpty(dtoList))
            {
                return Result.newSuccess();
            }
            return Result.newSuccess(new QueryResult(dtoList, dtoList.size()));
        }
        catch (Exception e)
        {
            String errMsg = e.getMessage();
            LOGGER.error(errMsg);
            return Result.newFaild(errMsg);
        }
    }
    
    @RequestMapping(value = "getDeviceRelation", method = RequestMethod.GET)
    public Result<?> getDeviceRelation(String deviceId)
    {
        try
        {
            // Returns the relation rows whose device_id is the given id, that is, this device's
            // links to its extended devices.
            List<DeviceRelationDto> dtoList = this.deviceRelationService.getByDeviceId(deviceId);
            if(CollectionUtils.isEmpty(dtoList))
            {
                return Result.newSuccess();
            }
            return Result.newSuccess(new QueryResult(dtoList, dtoList.size()));
        }
        catch (Exception e)
        {
            String errMsg = e.getMessage();
            LOGGER.error(errMsg);
            return Result.newFaild(errMsg);
        }
    }
}
