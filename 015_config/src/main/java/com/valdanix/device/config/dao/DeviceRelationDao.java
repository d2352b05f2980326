/*
 * Repository for device relation rows, each tying a device and interface to an extend device id.
 */
package com.valdanix.device.config.dao;

import com.valdanix.device.config.model.DeviceRelation;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

public interface DeviceRelationDao extends BaseRepository<DeviceRelation, Long> {
    List<DeviceRelation> getByDeviceId(String deviceId);

    List<DeviceRelation> getByDeviceIdAndInterfaceId(String deviceId, Integer interfaceId);

    void deleteByDeviceId(String deviceId);

    /**
     * Returns the newest relation that points at the extend device, or null when none exists.
     */
    DeviceRelation getFirstByExtendDeviceIdOrderByCreateTimeDesc(String extendDeviceId);
}
