/*
 * Converts device-interface DTOs into DeviceInterface entities for saving, and converts entities
 * back into DTOs for lookups by device or by a device-and-interface pair. Both directions copy the
 * same four fields: deviceId, interfaceId, type and baudRate. Deletes first load the matching rows
 * through the DAO and then remove them one at a time. The injected DAO is the only state.
 */
package com.valdanix.device.config.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.device.config.api.dto.DeviceInterfaceDto;
import com.valdanix.device.config.dao.DeviceInterfaceDao;
import com.valdanix.device.config.model.DeviceInterface;
import com.valdanix.device.config.service.IDeviceInterfaceService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceInterfaceServiceImpl implements IDeviceInterfaceService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceInterfaceServiceImpl.class);
	
	@Autowired
	private DeviceInterfaceDao interfaceDao;
	
	@Override
	public void save(List<DeviceInterfaceDto> dtoList) {
		
		// A null or empty list returns before the DAO is called, so nothing is written.
		if (CollectionUtils.isEmpty(dtoList)) {
			return;
		}

		List<DeviceInterface> list = Lists.newArrayList();
		DeviceInterface to = null;
		for (DeviceInterfaceDto from : dtoList) {
			// A fresh entity is built for every DTO, so no two list elements share one instance.
			to = new DeviceInterface();
			to.setDeviceId(from.getDeviceId());
			to.setInterfaceId(from.getInterfaceId());
			to.setType(from.getType());
			to.setBaudRate(from.getBaudRate());
			list.add(to);
		}
		
		// All converted entities go to the DAO in one saveAll call.
		interfaceDao.saveAll(list);
	}

	@Override
	public List<DeviceInterfaceDto> getByDeviceId(String deviceId) {
		
		List<DeviceInterface> list = interfaceDao.getByDeviceId(deviceId);
		// No rows gives null, not an empty list, so callers must check for null.
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}
		
		List<DeviceInterfaceDto> dtoList = Lists.newArrayList();
		for (DeviceInterface from : list) {
			dtoList.add(toDto(from));
		}
		
		return dtoList;
	}

	@Override
	public DeviceInterfaceDto getByDeviceInterface(String deviceId, Integer interfaceId) {
		
		List<DeviceInterface> list = interfaceDao.getByDeviceIdAndInterfaceId(deviceId, interfaceId);
		if (CollectionUtils.isEmpty(list)) {
			LOGGER.error("no config of interface for deviceId[{}] interfaceId[{}]", deviceId, interfaceId);
			return null;
		} 
		
		// A pair that matches two or more rows is ambiguous and gives null, like a missing pair.
		// For example, two rows log "records number[2]" and return null.
		if (list.size() > 1) {
			LOGGER.error("more config of interface for deviceId[{}] interfaceId[{}] records number[{}]", deviceId, interfaceId, list.size());
			return null;
		}
		
		return toDto(list.get(0));
	}

	private DeviceInterfaceDto toDto(DeviceInterface from) {
		
		// A null entity maps to a null DTO.
		if (from == null) {
			return null;
		}
		
		DeviceInterfaceDto to = new DeviceInterfaceDto();
		to.setDeviceId(from.getDeviceId());
		to.setInterfaceId(from.getInterfaceId());
		to.setType(from.getType());
		to.setBaudRate(from.getBaudRate());
		return to;
	}

	@Override
	public void delete(String deviceId) {
		List<DeviceInterface> list = interfaceDao.getByDeviceId(deviceId);
		deleteFromDb(list);
		
	}

	@Override
	public void deleteByInterface(String deviceId, Integer interfaceId) {
		List<DeviceInterface> list = interfaceDao.getByDeviceIdAndInterfaceId(deviceId, interfaceId);
		deleteFromDb(list);
	}

	/**
	 * Shared by both delete methods. A null or empty lookup result deletes nothing, and each found
	 * row is removed with its own DAO call.
	 */
	private void deleteFromDb(List<DeviceInterface> list) {
		
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		
		for (DeviceInterface item : list) {
			interfaceDao.delete(item);
		}
		
	}
	
}
