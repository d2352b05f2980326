/*
 * Spring Data repository for device interface rows; its derived lookups and delete match deviceId
 * exactly, the single-row lookup also by interfaceId.
 */
package com.valdanix.device.config.data.dao;

import com.valdanix.device.config.data.model.DeviceInterface;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

public interface DeviceInterfaceDao extends BaseRepository<DeviceInterface, Long>
{

    List<DeviceInterface> getByDeviceId(String deviceId);

    DeviceInterface getByDeviceIdAndInterfaceId(String deviceId, Integer interfaceId);
    
    void deleteByDeviceId(String deviceId);
}
