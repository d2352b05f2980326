/*
 * Replaces or removes a device's full configuration, which is split across the relation, interface
 * and data-type services. save turns each incoming DeviceAllConfigDto into one DTO of each kind,
 * deletes everything already stored for every device id in the batch, then saves the three lists.
 * delete runs the same per-device removal. Both public methods are transactional, so the deletes
 * and inserts commit together, or neither does when a runtime exception escapes. Data-type rows
 * for a device with an extended device code are redirected to that extended device's combined id,
 * which the data-type DAO's UNION queries later reach through the relation row.
 */
package com.valdanix.device.config.data.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdanix.device.config.data.dto.DeviceAllConfigDto;
import com.valdanix.device.config.data.dto.DeviceDataTypeDto;
import com.valdanix.device.config.data.dto.DeviceInterfaceDto;
import com.valdanix.device.config.data.dto.DeviceRelationDto;
import com.valdanix.device.config.data.service.IDeviceConfigService;
import com.valdanix.device.config.data.service.IDeviceDataTypeService;
import com.valdanix.device.config.data.service.IDeviceInterfaceService;
import com.valdanix.device.config.data.service.IDeviceRelationService;
import com.valdanix.device.data.util.Utils;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeviceConfigService implements IDeviceConfigService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceConfigService.class);
    @Autowired
    private IDeviceInterfaceService deviceInterfaceService;
    @Autowired
    private IDeviceDataTypeService deviceDataTypeService;
    @Autowired
    private IDeviceRelationService deviceRelationService;

    @Override
    @Transactional
    public void save(List<DeviceAllConfigDto> dtoList)
    {
        // Collects distinct device ids, so a device listed in several DTOs is still cleared only
        // once.
        Set<String> deviceIds = Sets.newHashSet();
        
        List<DeviceInterfaceDto> interfaceDtoList = Lists.newArrayList();
        List<DeviceDataTypeDto>  dataTypeDtoList = Lists.newArrayList();
        List<DeviceRelationDto> relationDtoList = Lists.newArrayList();
        
        for(DeviceAllConfigDto configDto : dtoList)
        {
            deviceIds.add(configDto.getDeviceId());
            
            relationDtoList.add(getDeviceRelation(configDto));
            
            interfaceDtoList.add(getDeviceInterfaceParam(configDto));
            
            dataTypeDtoList.add(getDeviceBusinessDataType(configDto));
        }
        
        // Deleting before saving gives replace semantics: the device's old rows and its old linked
        // data-type rows are removed, and only this batch's rows remain.
        for(String deviceId : deviceIds)
        {
            delete(deviceId);
        }
        
        // Each list has one element per input DTO, so an empty input saves nothing and each
        // service returns early.
        this.deviceRelationService.save(relationDtoList);
        this.deviceInterfaceService.save(interfaceDtoList);
        this.deviceDataTypeService.save(dataTypeDtoList);
    }
    
    /**
     * 解析设备接口参数对象实例
     * @param configDto
     * @return
     */
    private DeviceInterfaceDto getDeviceInterfaceParam(DeviceAllConfigDto configDto)
    {
        DeviceInterfaceDto resultDto = null;
        try
        {
            resultDto = Utils.copy(configDto, DeviceInterfaceDto.class);
        }
        catch (Exception e)
        {
            // A copy failure is rethrown unchecked, which aborts save and rolls the transaction
            // back.
            LOGGER.error(e.toString(), e);
            throw new RuntimeException(e);
        }
        return resultDto;
    }
    
    /**
     * 解析设备业务参数对象实例
     * @param configDto
     * @return
     */
    private DeviceDataTypeDto getDeviceBusinessDataType(DeviceAllConfigDto configDto)
    {
        DeviceDataTypeDto resultDto = null;
        try
        {
            resultDto = Utils.copy(configDto, DeviceDataTypeDto.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.toString(), e);
            throw new RuntimeException(e);
        }
        if(resultDto == null)
        {
            return null;
        }
        String extendDeviceCode = configDto.getExtendDeviceCode();
        // When an extended device code is present the data-type row is stored under the extended
        // device's id, e.g. type CAM and code 007 give device_id CAM007, and interfaceId is
        // cleared; the interface and relation DTOs keep the original deviceId.
        if(StringUtils.isNotBlank(extendDeviceCode))
        {
            resultDto.setDeviceId(configDto.getExtendDeviceType() + extendDeviceCode);
            resultDto.setInterfaceId(null);
        }
        return resultDto;
    }
    
    /**
     * 解析所属设备关系对象实例
     * @param configDto
     * @return
     */
    private DeviceRelationDto getDeviceRelation(DeviceAllConfigDto configDto)
    {
        DeviceRelationDto resultDto = null;
        try
        {
            resultDto = Utils.copy(configDto, DeviceRelationDto.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.toString(), e);
            throw new RuntimeException(e);
        }
        return resultDto;
    }
    
    @Override
    @Transactional
    public void delete(List<String> deviceIdList)
    {
        for(String deviceId : deviceIdList)
        {
            delete(deviceId);
        }
    }

    /**
     * 删除对应deviceId 下的接口参数、业务类型及所属设备配置信息
     * @param deviceId
     */
    private void delete(String deviceId)
    {
        // Data types go first because their deleteRelation joins device_relation, which the last
        // call empties for this device.
        this.deviceDataTypeService.delete(deviceId);
        this.deviceInterfaceService.delete(deviceId);
        this.deviceRelationService.delete(deviceId);
    }
}
