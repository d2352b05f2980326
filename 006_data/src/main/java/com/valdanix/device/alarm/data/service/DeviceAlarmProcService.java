/*
 * Handles a device alarm message: it builds the device id from source type plus source id, parses
 * the alarm array into DeviceAlarmDto objects, then tags each dto with the device's tenant ids,
 * pushes the batch to Kafka through DeviceAlarmPushService and, only when saveDeviceAlarmMsg is
 * true, saves it through DeviceAlarmService. Each stage has its own try/catch, so a failure is
 * logged with its timing and the next stage still runs. Tenant ids come from DeviceTenantCache,
 * falling back to the remote device-tenant API.
 */
package com.valdanix.device.alarm.data.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.msg.IMsg;
import com.valdanix.device.alarm.data.cache.DeviceTenantCache;
import com.valdanix.device.alarm.dto.DeviceAlarmDto;
import com.valdanix.device.config.api.dto.DeviceTenantDto;
import com.valdanix.device.config.api.service.IDeviceTenantApiService;
import com.valdanix.dto.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DeviceAlarmProcService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAlarmProcService.class);
    @Autowired
    private IDeviceTenantApiService deviceTenantApiService;
    @Autowired
    private DeviceTenantCache deviceTenantCache;
    @Autowired
    private DeviceAlarmPushService deviceAlarmPushService;
    @Autowired
    private DeviceAlarmService deviceAlarmService;
    
    /**
     * Defaults to false when the property is absent, so alarms are persisted only when this is
     * switched on.
     */
    @Value("${saveDeviceAlarmMsg:false}")
    private Boolean saveDeviceAlarmMsg;

    public void process(IMsg msg) {
        long time = System.currentTimeMillis();
        // 构建DeviceId
        String deviceType = msg.getSourceDeviceType();
        String deviceCode = msg.getSourceDeviceId();
        // Type and code are joined with no separator; the push and save stages read the first five
        // characters back as the device type.
        String deviceId = deviceType + deviceCode;
        // 解析dto
        JSONArray jsonArray = (JSONArray) msg.get("alarm");
        // Round-trips the raw array through a JSON string so fastjson maps each element onto a
        // DeviceAlarmDto.
        List<DeviceAlarmDto> dtoList = JSONObject.parseArray(jsonArray.toJSONString(), DeviceAlarmDto.class);

        process(deviceId, dtoList);

        LOGGER.info("process device alarm msg, cost[{}] ;", System.currentTimeMillis() - time);
    }

    public void process(String deviceId, List<DeviceAlarmDto> dtoList) {
        // A null or empty list skips all three stages, including the Kafka push.
        if (CollectionUtils.isEmpty(dtoList)) {
            LOGGER.warn("alarm content is empty for device[{}]", deviceId);
            return;
        }
        // 设置租户
        long time = System.currentTimeMillis();
        try {
            // Runs first because push and save join each dto's tenant ids into a string; if it
            // fails, the dtos keep whatever tenant ids they arrived with.
            setTenant(deviceId, dtoList);
            LOGGER.info("set tenant, cost[{}]", System.currentTimeMillis() - time);
        } catch (Exception e) {
            LOGGER.error("set tenant exception, cost[{}]", System.currentTimeMillis() - time);
            LOGGER.error(e.toString(), e);
        }
        // 实时主题分发
        time = System.currentTimeMillis();
        try {
            deviceAlarmPushService.push(deviceId, dtoList);
            LOGGER.info("send, cost[{}]", System.currentTimeMillis() - time);
        } catch (Exception e) {
            LOGGER.error("send exception, cost[{}]", System.currentTimeMillis() - time);
            LOGGER.error(e.toString(), e);
        }

        // 数据入库
        if (saveDeviceAlarmMsg) {
            time = System.currentTimeMillis();
            try {
                deviceAlarmService.save(deviceId, dtoList);
                LOGGER.info("save cost[{}]", System.currentTimeMillis() - time);
            } catch (Exception e) {
                LOGGER.error("save exception, cost[{}]", System.currentTimeMillis() - time);
                LOGGER.error(e.toString(), e);
            }
        }
    }

    /**
     * On a cache miss the ids are fetched from the API and cached even when the result is null or
     * empty, so later messages for that device are served from the cache.
     */
    private void setTenant(String deviceId, List<DeviceAlarmDto> dtoList) {
        List<String> tenantIdList = null;
        if (deviceTenantCache.containsKey(deviceId)) {
            tenantIdList = deviceTenantCache.get(deviceId);
        } else {
            tenantIdList = new ArrayList<>();
            Result<List<DeviceTenantDto>> result = deviceTenantApiService.getByDeviceId(deviceId);
            if (result != null && CollectionUtils.isNotEmpty(result.getRet())) {
                for (DeviceTenantDto item : result.getRet()) {
                    tenantIdList.add(item.getTenantId());
                }
            }
            deviceTenantCache.put(deviceId, tenantIdList);
        }

        for (DeviceAlarmDto item : dtoList) {
            // Every dto of the message gets the same tenant list.
            item.setTenantIds(tenantIdList);
        }
    }
    
}
