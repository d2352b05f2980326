/*
 * Applies full device configuration entries by replacing the stored data types, interface and
 * relation for each entry. Each entry first deletes existing rows at the same scope and collects
 * new DTOs. After the loop, relations, interfaces and data types are written through their own
 * services. Data types are always deleted before relations, because the data-type queries join
 * device_relation to find rows held under extend devices. save and delete(List) each run in one
 * transaction that rolls back on any exception.
 */
package com.valdanix.device.config.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.device.config.api.dto.DeviceAllConfigDto;
import com.valdanix.device.config.api.dto.DeviceDataTypeDto;
import com.valdanix.device.config.api.dto.DeviceInterfaceDto;
import com.valdanix.device.config.api.dto.DeviceRelationDto;
import com.valdanix.device.config.service.IDeviceConfigService;
import com.valdanix.device.config.service.IDeviceDataTypeService;
import com.valdanix.device.config.service.IDeviceInterfaceService;
import com.valdanix.device.config.service.IDeviceRelationService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeviceConfigServiceImpl implements IDeviceConfigService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceConfigServiceImpl.class);
    @Autowired
    private IDeviceInterfaceService deviceInterfaceService;
    @Autowired
    private IDeviceDataTypeService deviceDataTypeService;
    @Autowired
    private IDeviceRelationService deviceRelationService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(List<DeviceAllConfigDto> dtoList) {
        List<DeviceInterfaceDto> interfaceDtoList = Lists.newArrayList();
        List<DeviceDataTypeDto> dataTypeDtoList = Lists.newArrayList();
        List<DeviceRelationDto> relationDtoList = Lists.newArrayList();
        // An entry with a null interface id touches only data types; an entry with a blank
        // business data type only replaces its interface and relation.
        for (DeviceAllConfigDto configDto : dtoList) {
            //删除设备数据类型
            if (configDto.getInterfaceId() != null) {
                // Must run before the relation delete below, since it finds extend-device rows
                // through the relation for this interface, which still exists at this point.
                deviceDataTypeService.deleteByInterface(configDto.getDeviceId(), configDto.getInterfaceId());
            }
            //添加设备数据类型
            if (StringUtils.isNotBlank(configDto.getBusinessDataType())) {
                // Clears this data type for the device and, when an extend id is set, for the
                // extend device too, because the new row may be stored under either id.
                deviceDataTypeService.deleteByDataType(configDto.getDeviceId(), configDto.getBusinessDataType());
                if (StringUtils.isNotBlank(configDto.getExtendDeviceId())) {
                    deviceDataTypeService.deleteByDataType(configDto.getExtendDeviceId(), configDto.getBusinessDataType());
                }
                dataTypeDtoList.add(getDeviceBusinessDataType(configDto));
            }
            //添加设备接口
            if (configDto.getInterfaceId() != null) {
                deviceInterfaceService.deleteByInterface(configDto.getDeviceId(), configDto.getInterfaceId());
                interfaceDtoList.add(getDeviceInterfaceParam(configDto));
            }
            //添加设备衍生关系
            if (configDto.getInterfaceId() != null) {
                deviceRelationService.deleteByInterface(configDto.getDeviceId(), configDto.getInterfaceId());
                relationDtoList.add(getDeviceRelation(configDto));
            }

        }
        // Rows are written only after every entry's deletes have run, so no entry can delete rows
        // that an earlier entry in the same list added.
        deviceRelationService.save(relationDtoList);
        deviceInterfaceService.save(interfaceDtoList);
        deviceDataTypeService.save(dataTypeDtoList);
    }

    private DeviceInterfaceDto getDeviceInterfaceParam(DeviceAllConfigDto configDto) {
        DeviceInterfaceDto dto = new DeviceInterfaceDto();
        dto.setDeviceId(configDto.getDeviceId());
        dto.setInterfaceId(configDto.getInterfaceId());
        dto.setType(configDto.getType());
        dto.setBaudRate(configDto.getBaudRate());
        return dto;
    }

    /**
     * Builds the data-type row. With an extend device id, the row is stored under that id, and its
     * interface id is cleared unless the extend id equals the device id ignoring case. Example:
     * device A, interface 2 and extend B give (B, null); extend a gives (a, 2); a blank extend
     * gives (A, 2). A null device id with an extend id set throws NullPointerException.
     */
    private DeviceDataTypeDto getDeviceBusinessDataType(DeviceAllConfigDto configDto) {
        DeviceDataTypeDto dto = new DeviceDataTypeDto();
        dto.setDeviceId(configDto.getDeviceId());
        dto.setInterfaceId(configDto.getInterfaceId());
        dto.setBusinessDataType(configDto.getBusinessDataType());
        dto.setNeedQueryData(configDto.getNeedQueryData());
        String extendDeviceId = configDto.getExtendDeviceId();
        if (StringUtils.isNotBlank(extendDeviceId)) {
            dto.setDeviceId(extendDeviceId);
            if (!configDto.getDeviceId().equalsIgnoreCase(extendDeviceId)) {
                dto.setInterfaceId(null);
            }
        }

        return dto;
    }

    /**
     * A blank extend device id becomes the device's own id, so every saved relation names an
     * extend device; for such a self relation, the union queries still return the device's own
     * rows only once.
     */
    private DeviceRelationDto getDeviceRelation(DeviceAllConfigDto configDto) {
        DeviceRelationDto dto = new DeviceRelationDto();
        dto.setDeviceId(configDto.getDeviceId());
        dto.setInterfaceId(configDto.getInterfaceId());
        dto.setExtendDeviceType(configDto.getExtendDeviceType());
        dto.setExtendDeviceId(configDto.getExtendDeviceId());
        if (StringUtils.isBlank(dto.getExtendDeviceId())) {
            dto.setExtendDeviceId(dto.getDeviceId());
        }
        return dto;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(List<String> deviceIdList) {
        for (String deviceId : deviceIdList) {
            delete(deviceId);
        }
    }

    /**
     * Data types go first because their lookup follows device_relation; this also removes rows
     * stored under the device's extend devices.
     */
    private void delete(String deviceId) {
        deviceDataTypeService.delete(deviceId);
        deviceInterfaceService.delete(deviceId);
        deviceRelationService.delete(deviceId);
    }

    @Override
    public void deleteByInterface(String deviceId, Integer interfaceId) {
        deviceDataTypeService.deleteByInterface(deviceId, interfaceId);
        deviceInterfaceService.deleteByInterface(deviceId, interfaceId);
        deviceRelationService.deleteByInterface(deviceId, interfaceId);
    }

}
