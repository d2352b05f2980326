/*
 * Repository for device upgrade records. Its lookups return one record for a device, picked either
 * by status or by the caller's sort order.
 */
package com.valdanix.device.upgrade.data.dao;

import com.valdanix.device.upgrade.data.model.DeviceUpgrade;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * 升级信息
 *
 */
public interface IDeviceUpgradeDao extends BaseRepository<DeviceUpgrade, Long>{
    @Query("SELECT o FROM DeviceUpgrade o WHERE o.deviceType = :deviceType AND o.deviceCode = :deviceCode AND o.status = :status")
	DeviceUpgrade findFirstByStatus(@Param("deviceType")String deviceType, @Param("deviceCode")String deviceCode, @Param("status")Integer status, Sort sort);
	/**
	 * Derived query whose First keyword limits the result to one row. With a createTime descending
	 * sort it returns the device's newest record of any status.
	 */
	DeviceUpgrade findFirstByDeviceTypeAndDeviceCode(String deviceType, String deviceCode, Sort sort);
}
