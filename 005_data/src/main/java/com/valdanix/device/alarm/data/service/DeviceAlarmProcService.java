/*
 * Handles device alarm messages for one device. It takes a list of DeviceAlarmDto, either parsed
 * from the message's alarm field or passed in directly, and attaches the device's tenant ids
 * fetched over the tenant API. It then sends the alarms through DeviceAlarmSendService and saves
 * them through DeviceAlarmService, in that order. The elapsed time of sending and saving is
 * logged.
 */
package com.valdanix.device.alarm.data.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.msg.IMsg;
import com.valdanix.device.alarm.dto.DeviceAlarmDto;
import com.valdanix.dms.api.service.IDeviceTenantApiService;
import com.valdanix.dms.dto.DeviceTenantDto;
import com.valdanix.dto.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 设备告警处理服务
 */
@Service
public class DeviceAlarmProcService {
 
	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAlarmProcService.class);
	
	@Autowired
	private DeviceAlarmSendService deviceAlarmSendService;
	
	@Autowired
	private IDeviceTenantApiService deviceTenantApiService;
	
	@Autowired
	private DeviceAlarmService deviceAlarmService;
	
	/**
	 * The device id is the source type followed by the code, built the same way as in
	 * DeviceAlarmDataService.
	 */
	public void process(IMsg msg) {
		String deviceType = msg.getSourceDeviceType();
		String deviceCode = msg.getSourceDeviceId();
		String deviceId = deviceType + deviceCode;
		
		// Assumes alarm is a JSONArray. A null value fails at toJSONString, and a value of another
		// type fails the cast. The array is serialized and parsed again to get typed DTOs.
		JSONArray jsonArray = (JSONArray)msg.get("alarm");
		List<DeviceAlarmDto> dtoList = JSONObject.parseArray(jsonArray.toJSONString(), DeviceAlarmDto.class);
		if (dtoList == null || CollectionUtils.isEmpty(dtoList)) {
			LOGGER.warn("alarm content is empty for device[{}]", deviceId);
			return;
		}
		LOGGER.info("process alarm msg, {}", msg);
		long beginTime = System.currentTimeMillis();
		
		// 为设备告警增加租户
		setTenant(deviceId,dtoList);
		// Tenants must be set before sending and saving, because both receive the same DTO
		// objects.
		deviceAlarmSendService.send(deviceId, dtoList);
		deviceAlarmService.save(deviceId, dtoList);
		long endTime = System.currentTimeMillis();
		LOGGER.info("deviceAlarmService send and save cost the time[{}] ;",endTime - beginTime);
		
	}
	
	/**
	 * Runs the same tenant, send and save steps for DTOs the caller has already built. An empty or
	 * null list returns early.
	 */
	public void process(String deviceId, List<DeviceAlarmDto> dtoList) {
		if (dtoList == null || CollectionUtils.isEmpty(dtoList)) {
			LOGGER.warn("alarm content is empty for device[{}]", deviceId);
			return;
		}
		long beginTime = System.currentTimeMillis();
		
		// 为设备告警增加租户
		setTenant(deviceId,dtoList);
		deviceAlarmSendService.send(deviceId, dtoList);
		deviceAlarmService.save(deviceId, dtoList);
		long endTime = System.currentTimeMillis();
		LOGGER.info("deviceAlarmService send and save cost the time[{}] ;",endTime - beginTime);
		
	}

	/**
	 * 设置设备的租户信息
	 * @param deviceId
	 * @param dtoList
	 */
	private void setTenant(String deviceId, List<DeviceAlarmDto> dtoList) {
		List<String> tenantIdList = new ArrayList<String>();
		
		// A remote call on every alarm batch. If the Result or its ret list is null, this throws
		// and the alarms are neither sent nor saved.
		Result<List<DeviceTenantDto>> listResult = deviceTenantApiService.getByDeviceId(deviceId);
		
		// A device with no tenants is only logged. Processing continues, and every alarm gets an
		// empty tenant list.
		if (listResult.getRet().isEmpty()){
			LOGGER.error("the device  is have not tenant!!!!! ");
		}
		for (DeviceTenantDto deviceTenantDto : listResult.getRet()) {
			tenantIdList.add(deviceTenantDto.getTenantId());
		}
		// The same list instance is assigned to every DTO, so changing one DTO's tenant list
		// changes it for all of them.
		for (DeviceAlarmDto deviceAlarmDto : dtoList) {
			deviceAlarmDto.setTenantIds(tenantIdList);
		}
	}
}
