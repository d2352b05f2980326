/*
 * Turns a device's alarm reports into OmsHardwareAlarm records and posts them in one batch over
 * HTTP. The device id gives a five-character supplier code, each report's tenant ids are joined
 * into one comma-separated string, and every item with a name becomes one record. The endpoint
 * comes from the hard-alarm-add-url property, and the call goes through the injected RestTemplate.
 */
package com.valdanix.device.alarm.data.service;

import com.valdanix.device.alarm.data.model.OmsHardwareAlarm;
import com.valdanix.device.alarm.dto.DeviceAlarmDto;
import com.valdanix.device.alarm.dto.DeviceAlarmItemDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class DeviceAlarmSendService {

	 private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAlarmSendService.class);

	 
     @Value("${hard-alarm-add-url}")
     private String hardAlarmAddUrl;
	

	
    @Autowired
    private  RestTemplate restTemplate;
    
  public void send(String deviceId, List<DeviceAlarmDto> dtoList) {
    	// deviceId must be at least five characters long; its first five characters become the
    	// supplier code, so "ABCDE1234" gives "ABCDE".
    	String deviceType = deviceId.substring(0, 5);
		String deviceUid = deviceId.substring(5);

		List<OmsHardwareAlarm> omsHardwareAlarmList=new ArrayList<OmsHardwareAlarm>();
		for (DeviceAlarmDto dto : dtoList) {
			if (CollectionUtils.isEmpty(dto.getItemList())) {
				continue;
			}
			String tenantIds =new String();
			// Joins the tenant ids with commas and then trims the last comma, so ["t1","t2"]
			// becomes "t1,t2"; no tenant id gives "".
			for (String tenantId : dto.getTenantIds()) {
				tenantIds =tenantIds+ tenantId.intern()+",";
			}
			tenantIds =tenantIds.isEmpty() ? tenantIds : tenantIds.substring(0, tenantIds.length() - 1);

			for (DeviceAlarmItemDto item : dto.getItemList()) {
				String alarmDesc = item.getName();//报警信息
			    if(StringUtils.isEmpty(item.getName())) {
				continue;
			}
			    OmsHardwareAlarm omsHardwareAlarm=new OmsHardwareAlarm();
			    omsHardwareAlarm.setTenantIds(tenantIds);
			    omsHardwareAlarm.setDeviceId(deviceId);
				omsHardwareAlarm.setFromHardware(true);
				omsHardwareAlarm.setSentTime(String.valueOf(System.currentTimeMillis()));
				omsHardwareAlarm.setSupplierCode(deviceType);
				omsHardwareAlarm.setTime(dto.getTime());
				omsHardwareAlarm.setCode(item.getCode());
				omsHardwareAlarm.setAlarmDesc(alarmDesc);
				omsHardwareAlarmList.add(omsHardwareAlarm);
			}
     	}
    		  // The whole batch goes out in one POST, even when every item was skipped and the
    		  // list is empty; the response body is only logged.
    		  String result= restTemplate.postForObject(hardAlarmAddUrl, omsHardwareAlarmList, String.class);
		  LOGGER.error("send"+result);
    }

}
