/*
 * Maps device data-type DTOs to entity rows and back, reading and deleting through the native
 * DeviceDataTypeDao queries. Lookups and deletes by device or by data type also reach rows held
 * under extend devices via device_relation, while the interface-and-type lookup sees direct rows
 * only. Deletes load the matching rows first and remove them one at a time. pageList reads the
 * whole table, paged or not, ordered by creation time and then by id.
 */
package com.valdanix.device.config.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.device.config.api.dto.DeviceDataTypeDto;
import com.valdanix.device.config.dao.DeviceDataTypeDao;
import com.valdanix.device.config.model.DeviceDataType;
import com.valdanix.device.config.service.IDeviceDataTypeService;
import com.valdanix.dto.QueryResult;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class DeviceDataTypeServiceImpl implements IDeviceDataTypeService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceDataTypeServiceImpl.class);
    @Autowired
    private DeviceDataTypeDao dataTypeDao;

    @Override
    public void save(List<DeviceDataTypeDto> dtoList) {
        // Null or empty input writes nothing.
        if (CollectionUtils.isEmpty(dtoList)) {
            return;
        }
        List<DeviceDataType> list = Lists.newArrayList();
        DeviceDataType to = null;
        for (DeviceDataTypeDto from : dtoList) {
            to = new DeviceDataType();
            to.setDeviceId(from.getDeviceId());
            to.setInterfaceId(from.getInterfaceId());
            to.setBusinessDataType(from.getBusinessDataType());
            to.setNeedQueryData(from.getNeedQueryData());
            // Every row is stamped with the current time, which is the first sort key in pageList.
            to.setCreateTime(new Date());
            list.add(to);
        }
        dataTypeDao.saveAll(list);
    }

    @Override
    public List<DeviceDataTypeDto> getByDeviceId(String deviceId) {
        List<DeviceDataType> list = dataTypeDao.getByDeviceId(deviceId);
        return toDtoList(list);
    }

    @Override
    public List<DeviceDataTypeDto> getByDataType(String deviceId, String dataType) {
        List<DeviceDataType> list = dataTypeDao.getByDeviceIdAndDataType(deviceId, dataType);
        return toDtoList(list);
    }

    @Override
    public List<DeviceDataTypeDto> getByInterfaceIdDataType(String deviceId, Integer interfaceId, String dataType) {
        List<DeviceDataType> list = dataTypeDao.getByInterfaceIdDataType(deviceId, interfaceId, dataType);
        return toDtoList(list);
    }

    @Override
    public QueryResult<DeviceDataTypeDto> pageList(Integer page, Integer limit) {
        // Pages only for a non-negative, zero-based page and a positive limit; otherwise it
        // returns every row. Both arguments are unboxed here, so null throws NullPointerException.
        // Example: page 1 with limit 20 returns rows 21 to 40, with the full table count as the
        // total; page -1 returns all rows, with a total equal to their count.
        if (page >= 0 && limit > 0) {
            Pageable pageable = PageRequest.of(page, limit, Sort.Direction.ASC, "createTime", "id");
            Page<DeviceDataType> pageList = dataTypeDao.findAll(pageable);
            if (CollectionUtils.isEmpty(pageList.getContent())) {
                return new QueryResult<>(Lists.newArrayList(), pageList.getTotalElements());
            }
            // Entities are copied with BeanUtils, which matches properties by name, unlike the
            // explicit four-field mapping in toDtoList.
            return new QueryResult<>(pageList.getContent().stream().map(this::transferFromEntity).collect(Collectors.toList()), pageList.getTotalElements());
        }
        List<DeviceDataType> list = dataTypeDao.findAll(Sort.by("createTime", "id"));
        if (CollectionUtils.isEmpty(list)) {
            return new QueryResult<>(Lists.newArrayList(), 0);
        }
        return new QueryResult<>(list.stream().map(this::transferFromEntity).collect(Collectors.toList()), list.size());
    }

    private List<DeviceDataTypeDto> toDtoList(List<DeviceDataType> list) {
        // Returns null, not an empty list, when nothing matches, so callers must check for null.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        List<DeviceDataTypeDto> dtoList = Lists.newArrayList();
        DeviceDataTypeDto to = null;
        for (DeviceDataType from : list) {
            to = new DeviceDataTypeDto();
            to.setDeviceId(from.getDeviceId());
            to.setInterfaceId(from.getInterfaceId());
            to.setBusinessDataType(from.getBusinessDataType());
            to.setNeedQueryData(from.getNeedQueryData());
            dtoList.add(to);
        }
        return dtoList;
    }

    @Override
    public void delete(String deviceId) {
        // Uses the merged lookup, so rows stored under this device's extend devices are deleted as
        // well.
        List<DeviceDataType> list = dataTypeDao.getByDeviceId(deviceId);
        deleteFromDb(list);
    }

    @Override
    public void deleteByInterface(String deviceId, Integer interfaceId) {
        // Also deletes extend-device rows whose relation carries this interface id.
        List<DeviceDataType> list = dataTypeDao.getByInterfaceId(deviceId, interfaceId);
        deleteFromDb(list);
    }

    @Override
    public void deleteByDataType(String deviceId, String dataType) {
        // Covers the device's own rows of this type and its extend devices' rows of the same type.
        List<DeviceDataType> list = dataTypeDao.getByDeviceIdAndDataType(deviceId, dataType);
        deleteFromDb(list);
    }

    private void deleteFromDb(List<DeviceDataType> list) {
        // An empty or null list is not an error; the method simply returns.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (DeviceDataType item : list) {
            dataTypeDao.delete(item);
        }
    }

    private DeviceDataTypeDto transferFromEntity(DeviceDataType type) {
        DeviceDataTypeDto dto = new DeviceDataTypeDto();
        BeanUtils.copyProperties(type, dto);
        return dto;
    }
}
