/*
 * Repository for upgrade records whose String id the service builds from device type plus device
 * code.
 */
package com.valdanix.device.upgrade.data.dao;

import com.valdanix.device.upgrade.data.model.DeviceUpgrade;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface IDeviceUpgradeDao extends BaseRepository<DeviceUpgrade, String> {

	/**
	 * Returns the device's record only if its status equals the given value.
	 */
	@Query("SELECT o FROM DeviceUpgrade o WHERE o.deviceId = :deviceId AND o.status = :status")
	DeviceUpgrade findByStatus(@Param("deviceId") String deviceId,@Param("status") Integer status);

}
