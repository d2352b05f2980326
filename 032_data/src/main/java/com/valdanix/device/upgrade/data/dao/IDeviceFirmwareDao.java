/*
 * Spring Data repository for firmware rows keyed by Long, found by device type and version or
 * listed by type.
 */
package com.valdanix.device.upgrade.data.dao;

import com.valdanix.device.upgrade.data.model.DeviceFirmware;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

public interface IDeviceFirmwareDao extends BaseRepository<DeviceFirmware, Long> {

	DeviceFirmware getByDeviceTypeAndFwVersion(String deviceType, String fwVersion);

	List<DeviceFirmware> findByDeviceType(String deviceType);
	
}
