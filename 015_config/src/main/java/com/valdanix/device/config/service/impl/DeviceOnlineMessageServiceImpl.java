/*
 * Converts online-message DTOs to and from DeviceOnlineMessage entities. Saving marks every
 * incoming message as not sent and hands the copied entities to DeviceUpdateOnlineMessageService
 * instead of writing through the DAO. Reads query DeviceOnlineMessageDao directly and copy the
 * results back with BeanUtil. Marking a message as to-be-sent is also delegated to the update
 * service. Copy failures are logged and swallowed, so callers can receive null.
 */
package com.valdanix.device.config.service.impl;

import com.valdanix.device.config.api.dto.DeviceOnlineMessageDto;
import com.valdanix.device.config.dao.DeviceOnlineMessageDao;
import com.valdanix.device.config.model.DeviceOnlineMessage;
import com.valdanix.device.config.service.IDeviceOnlineMessageService;
import com.valdanix.device.util.bean.BeanUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceOnlineMessageServiceImpl implements IDeviceOnlineMessageService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceOnlineMessageServiceImpl.class);

	@Autowired
	private DeviceOnlineMessageDao deviceOnlineMessageDao;
	
	@Autowired
	private DeviceUpdateOnlineMessageService deviceUpdateOnlineMessageService;
	
	@Override
	public void save(List<DeviceOnlineMessageDto> dtoList) {
		if (CollectionUtils.isEmpty(dtoList)) {
			return;
		}
		List<DeviceOnlineMessage> deviceOnlineMessages = null;
		// peek changes the caller's own DTO objects, so after this call every DTO in the input
		// list has send set to false.
		List<DeviceOnlineMessageDto> dtoLists = dtoList.stream().peek((deviceOnlineMessageDto -> {
			deviceOnlineMessageDto.setSend(false);
		})).collect(Collectors.toList());
		try {
			// If the copy throws, deviceOnlineMessages stays null and that null is passed on to
			// the update service.
			deviceOnlineMessages = BeanUtil.copy(dtoLists, DeviceOnlineMessage.class);
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
		}
		deviceUpdateOnlineMessageService.save(deviceOnlineMessages);
	}

	@Override
	public List<DeviceOnlineMessageDto> getByDeviceId(String deviceId) {
		List<DeviceOnlineMessage> deviceOnlineMessage = deviceOnlineMessageDao.getByDeviceId(deviceId);
		List<DeviceOnlineMessageDto> deviceOnlineMessageDto = null;
		try {
			// If the copy throws, only the exception message is logged, with no stack trace, and
			// null is returned.
			deviceOnlineMessageDto = BeanUtil.copy(deviceOnlineMessage, DeviceOnlineMessageDto.class);
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
		}
		return deviceOnlineMessageDto;
	}

	@Override
	public List<DeviceOnlineMessageDto> getByDeviceIdAndIsSend(String deviceId, boolean isSend) {
		List<DeviceOnlineMessage> deviceOnlineMessage = deviceOnlineMessageDao.getByDeviceIdAndSend(deviceId, isSend);
		List<DeviceOnlineMessageDto> deviceOnlineMessageDto = null;
		try {
			// Same copy-and-swallow handling as getByDeviceId, filtered on the send flag.
			deviceOnlineMessageDto = BeanUtil.copy(deviceOnlineMessage, DeviceOnlineMessageDto.class);
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
		}
		return deviceOnlineMessageDto;
	}

	@Override
	public List<DeviceOnlineMessageDto> getByDeviceIds(List<String> deviceIds) {
		List<DeviceOnlineMessageDto> deviceOnlineMessageDtoList = new ArrayList<>();
		// Runs one query per id and appends the results in the order of deviceIds. An id listed
		// twice is queried and appended twice.
		for (String deviceId : deviceIds) {
			deviceOnlineMessageDtoList.addAll(getByDeviceId(deviceId));
		}
		return deviceOnlineMessageDtoList;
	}

	@Override
	public void delete(String deviceId) {
		// The DAO deletes by device id in a single call, with no prior load.
		deviceOnlineMessageDao.deleteByDeviceId(deviceId);
	}

	@Override
	public void updateToBeSent(Long id) {

		// Delegated, as save is, so both write paths go through the update service.
		deviceUpdateOnlineMessageService.updateToBeSent(id);
		
	}
	
}
