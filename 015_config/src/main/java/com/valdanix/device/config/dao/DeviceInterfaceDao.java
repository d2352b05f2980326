/*
 * Derived Spring Data queries for device interface rows, filtered by device id alone or by device
 * id and interface id.
 */
package com.valdanix.device.config.dao;

import com.valdanix.device.config.model.DeviceInterface;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

public interface DeviceInterfaceDao extends BaseRepository<DeviceInterface, Long> {
    List<DeviceInterface> getByDeviceId(String deviceId);
    List<DeviceInterface> getByDeviceIdAndInterfaceId(String deviceId, Integer interfaceId);
}
