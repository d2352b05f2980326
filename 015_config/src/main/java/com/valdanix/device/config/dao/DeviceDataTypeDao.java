/*
 * Spring Data repository for device data-type rows, with native SQL lookups that merge a device's
 * own rows with rows stored under the devices it extends. All but the last query union direct
 * device_data_type matches with rows whose device_id is the extend_device_id of a device_relation
 * row for the given device. UNION drops duplicate rows, so a device that relates to itself still
 * gets each row once. The service layer uses these queries both to read rows and to pick rows to
 * delete.
 */
package com.valdanix.device.config.dao;

import com.valdanix.device.config.model.DeviceDataType;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface DeviceDataTypeDao extends BaseRepository<DeviceDataType, Long> {
    /**
     * Returns the device's own rows plus every row held by any extend device linked to ?1 through
     * device_relation, whatever the interface.
     */
    @Query(value = " SELECT *                                                  \n" +
            "FROM device_data_type                                     \n" +
            "WHERE device_id = ?1                                                               \n" +
            "   \n" +
            "UNION                                                                                                              \n" +
            "   \n" +
            "SELECT type.*                                             \n" +
            "FROM device_data_type type, device_relation relation      \n" +
            "WHERE relation.device_id = ?1                                 \n" +
            "AND type.device_id = relation.extend_device_id       \n" +
            "   \n", nativeQuery = true)
    List<DeviceDataType> getByDeviceId(String deviceId);

    /**
     * Same merge as getByDeviceId, narrowed to one business_data_type on both sides of the union.
     */
    @Query(value = " SELECT *                                                  \n" +
            "FROM device_data_type                                     \n" +
            "WHERE device_id = ?1                                         \n" +
            "AND business_data_type = ?2                           \n" +
            "   \n" +
            "UNION                                                                                                              \n" +
            "   \n" +
            "SELECT type.*                                             \n" +
            "FROM device_data_type type, device_relation relation      \n" +
            "WHERE relation.device_id = ?1                                 \n" +
            "AND type.device_id = relation.extend_device_id            \n" +
            "AND type.business_data_type = ?2                     \n" +
            "   \n", nativeQuery = true)
    List<DeviceDataType> getByDeviceIdAndDataType(String deviceId, String dataType);

    /**
     * The second branch filters on relation.interface_id, not on the data-type row's interface_id,
     * so rows stored under an extend device with a null interface id are still found through the
     * relation for interface ?2.
     */
    @Query(value = " SELECT *                                                  \n" +
            "FROM device_data_type                                     \n" +
            "WHERE device_id = ?1                                         \n" +
            "AND interface_id = ?2                                    \n" +
            "   \n" +
            "UNION                                                                                                              \n" +
            "   \n" +
            "SELECT type.*                                             \n" +
            "FROM device_data_type type, device_relation relation      \n" +
            "WHERE relation.device_id = ?1                                 \n" +
            "AND  relation.interface_id = ?2                          \n" +
            "AND type.device_id = relation.extend_device_id       \n" +
            "   \n", nativeQuery = true)
    List<DeviceDataType> getByInterfaceId(String deviceId, Integer interfaceId);

    /**
     * Returns direct rows only: unlike the other queries, it does not include rows reached through
     * device_relation.
     */
    @Query(value = " SELECT *                                                  \n" +
            "FROM device_data_type                                     \n" +
            "WHERE device_id = ?1                                         \n" +
            "AND interface_id = ?2                                    \n" +
            "AND business_data_type = ?3                         \n" +
            "   \n", nativeQuery = true)
    List<DeviceDataType> getByInterfaceIdDataType(String deviceId, Integer interfaceId, String dataType);
}
