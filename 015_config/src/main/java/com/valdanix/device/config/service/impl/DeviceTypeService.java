/*
 * Stores device-type documents in Mongo through DeviceTypeDao and reads them back as
 * DeviceTypeDto. save converts the DTOs with BeanUtil and fills each one's key before saving them
 * all; get looks one up by that key; getExtendDeviceType queries the documents whose extensible
 * field is true.
 */
package com.valdanix.device.config.service.impl;

import com.valdanix.device.config.dao.DeviceTypeDao;
import com.valdanix.device.config.dto.DeviceTypeDto;
import com.valdanix.device.config.model.DeviceType;
import com.valdanix.device.util.bean.BeanUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * 设备类型信息(Mongo), 以设备类型的值为主键
 */
@Service
public class DeviceTypeService {

    @Autowired
    private DeviceTypeDao deviceTypeDao;

    public void save(List<DeviceTypeDto> dtoList) throws Exception {
        List<DeviceType> list = BeanUtil.copy(dtoList, DeviceType.class);
        // The key comes from the nested deviceType's value, e.g. {value:"oilbox"} is stored under
        // "oilbox"; an entry whose deviceType is null throws NullPointerException here, before
        // saveAll writes anything.
        for (DeviceType deviceType : list) {
            deviceType.setDeviceTypeValue(deviceType.getDeviceType().getValue());
        }
        deviceTypeDao.saveAll(list);
    }

    public DeviceTypeDto get(String deviceType) throws Exception {
        return BeanUtil.copy(deviceTypeDao.findById(deviceType).orElse(null), DeviceTypeDto.class);
    }

    /**
     * 可外接的设备类型
     */
    public List<DeviceTypeDto> getExtendDeviceType() throws Exception {
        List<DeviceType> list = deviceTypeDao.find(Query.query(Criteria.where("extensible").is(true))).getContent();
        return BeanUtil.copy(list, DeviceTypeDto.class);
    }
}
