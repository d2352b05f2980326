/*
 * Feeds HTTP-reported hardware alarms into the device alarm processing path. Each
 * OmsHardwareHttpAlarm becomes a DeviceAlarmDto holding one DeviceAlarmItemDto, and
 * DeviceAlarmProcService.process is called once per alarm. The code, description, supplier code
 * and fromHardware flag carry over; tenant ids are not set here.
 */
package com.valdanix.device.alarm.data.service.impl;

import com.valdanix.device.alarm.data.dto.DeviceAlarmAcsDto;
import com.valdanix.device.alarm.data.model.OmsHardwareHttpAlarm;
import com.valdanix.device.alarm.data.service.DeviceAlarmProcService;
import com.valdanix.device.alarm.data.service.IDeviceAlarmAcsService;
import com.valdanix.device.alarm.data.service.IHardAlarmDasService;
import com.valdanix.device.alarm.dto.DeviceAlarmDto;
import com.valdanix.device.alarm.dto.DeviceAlarmItemDto;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HardAlarmDasServiceImpl implements IHardAlarmDasService, IDeviceAlarmAcsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(HardAlarmDasServiceImpl.class);

    @Autowired
    private DeviceAlarmProcService deviceAlarmProcService;


    @Override
    public void receive(List<DeviceAlarmAcsDto> dtoList) {
        addList(new ArrayList<OmsHardwareHttpAlarm>(dtoList));
    }

    @Override
    public void addList(List<OmsHardwareHttpAlarm> list) {
        for (OmsHardwareHttpAlarm item : list) {
            DeviceAlarmDto deviceAlarmDto = new DeviceAlarmDto();
            List<DeviceAlarmItemDto> deviceAlarmItemDtoList = new ArrayList<>();
            // Alarms without a time are skipped, because the DTO's timestamp is taken from that
            // time.
            if (item.getTime()==null) {
                continue;
            }
            deviceAlarmDto.setDeviceId(item.getDeviceId());
            deviceAlarmDto.setTime(item.getTime().getTime());
            DeviceAlarmItemDto deviceAlarmItemDto = new DeviceAlarmItemDto();
            deviceAlarmItemDto.setCode(item.getCode());
            // The alarm description becomes the item name.
            deviceAlarmItemDto.setName(item.getAlarmDesc());
            //供应商编码
            deviceAlarmItemDto.setSupplierCode(item.getSupplierCode());
            //是否硬件上报
            deviceAlarmItemDto.setFromHardware(item.getFromHardware());
            deviceAlarmItemDtoList.add(deviceAlarmItemDto);
            deviceAlarmDto.setItemList(deviceAlarmItemDtoList);

            List<DeviceAlarmDto> deviceAlarmDtoList=new ArrayList<DeviceAlarmDto>();
            deviceAlarmDtoList.add(deviceAlarmDto);
            // Each alarm is processed in its own call, so an exception stops the remaining items
            // in the list.
            deviceAlarmProcService.process(item.getDeviceId(),deviceAlarmDtoList);


        }
    }
}
