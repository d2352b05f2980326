/*
 * Repository for device online messages: derived lookups by device and by send flag, a derived
 * delete by device, and a JPQL update that marks one message as sent.
 */
package com.valdanix.device.config.dao;

import com.valdanix.device.config.model.DeviceOnlineMessage;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface DeviceOnlineMessageDao extends BaseRepository<DeviceOnlineMessage, Long> {
    List<DeviceOnlineMessage> getByDeviceIdAndSend(String deviceId, Boolean send);

    List<DeviceOnlineMessage> getByDeviceId(String deviceId);

    void deleteByDeviceId(String deviceId);

    /**
     * Runs as a bulk JPQL update, so entities already loaded in the persistence context keep their
     * old send value.
     */
    @Modifying
    @Query("update DeviceOnlineMessage d set d.send = true where d.id=:id")
    void updateToBeSent(@Param(value = "id") Long id);
}
