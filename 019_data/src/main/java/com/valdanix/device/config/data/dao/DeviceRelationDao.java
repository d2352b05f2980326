/*
 * Spring Data repository for device relation rows; its derived lookups and delete match deviceId
 * exactly, the single-row lookup also by interfaceId.
 */
package com.valdanix.device.config.data.dao;

import com.valdanix.device.config.data.model.DeviceRelation;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

public interface DeviceRelationDao extends BaseRepository<DeviceRelation, Long>
{

    List<DeviceRelation> getByDeviceId(String deviceId);
    
    DeviceRelation getByDeviceIdAndInterfaceId(String deviceId, Integer interfaceId);

    void deleteByDeviceId(String deviceId);
}
