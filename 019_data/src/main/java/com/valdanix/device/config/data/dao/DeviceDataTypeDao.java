/*
 * Repository for device_data_type rows that also resolves rows belonging to related devices. A
 * device's own rows carry its id in device_id, while rows for a device it is linked to are stored
 * under the id formed by concatenating that relation's extend_device_type and extend_device_code.
 * The three finders each UNION the device's own rows with rows reached through device_relation
 * under that combined id, and UNION drops exact duplicate rows. The two deletes mirror this: one
 * removes the device's own rows, the other removes the linked rows through the same join and so
 * needs the relation rows still present.
 */
package com.valdanix.device.config.data.dao;

import com.valdanix.device.config.data.model.DeviceDataType;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

/**
 * Worked example: a device_relation row with device_id D1, extend_device_type CAM and
 * extend_device_code 007 makes getByDeviceId("D1") return both the rows whose device_id is D1 and
 * those whose device_id is CAM007. In getByInterfaceIdDataType the interface filter applies to the
 * device's own rows through interface_id but to linked rows through relation.interface_id, because
 * DeviceConfigService saves linked rows with a null interfaceId; the business type filter applies
 * to both halves.
 */
public interface DeviceDataTypeDao extends BaseRepository<DeviceDataType, Long>
{

    /**
     * 根据设备Id获取其本身及相关设备的数据
     * @param deviceId
     * @return
     */
    @Query(nativeQuery=true, value=" SELECT *                                                                                 "
                                 + " FROM device_data_type                                                                    "
                                 + " WHERE device_id = ?1                                                                     "
                                 + "                                                                                               "
                                 + " UNION                                                                                     "
                                 + "                                                                                               "
                                 + " SELECT type.*                                                                            "
                                 + " FROM device_data_type type, device_relation relation                                     "
                                 + " WHERE relation.device_id = ?1                                                            "
                                 + " AND type.device_id = CONCAT(relation.extend_device_type, relation.extend_device_code) ")
    List<DeviceDataType> getByDeviceId(String deviceId);
    
    /**
     * 根据设备Id及业务类型获取其本身及相关设备的数据
     * @param deviceId
     * @param dataType
     * @return
     */
    @Query(nativeQuery=true, value=" SELECT *                                                                                 "
                                 + " FROM device_data_type                                                                    "
                                 + " WHERE device_id = ?1                                                                     "
                                 + " AND business_data_type = ?2                                                              "
                                 + "                                                                                               "
                                 + " UNION                                                                                     "
                                 + "                                                                                               "
                                 + " SELECT type.*                                                                            "
                                 + " FROM device_data_type type, device_relation relation                                     "
                                 + " WHERE relation.device_id = ?1                                                            "
                                 + " AND type.device_id = CONCAT(relation.extend_device_type, relation.extend_device_code)    "
                                 + " AND type.business_data_type = ?2                                                         ")
    List<DeviceDataType> getByDeviceIdAndDataType(String deviceId, String dataType);
    
    /**
     * 根据设备Id、接口编号、业务类型获取设备类型配置信息
     * @param deviceId
     * @param interfaceId
     * @param dataType
     * @return
     */
    @Query(nativeQuery=true, value=" SELECT *                                                                                 "
                                 + " FROM device_data_type                                                                    "
                                 + " WHERE device_id = ?1                                                                     "
                                 + " AND interface_id = ?2                                                                    "
                                 + " AND business_data_type = ?3                                                              "
                                 + "                                                                                               "
                                 + " UNION                                                                                     "
                                 + "                                                                                               "
                                 + " SELECT type.*                                                                            "
                                 + " FROM device_data_type type, device_relation relation                                     "
                                 + " WHERE relation.device_id = ?1                                                            "
                                 + " AND  relation.interface_id = ?2                                                           "
                                 + " AND type.device_id = CONCAT(relation.extend_device_type, relation.extend_device_code)    "
                                 + " AND type.business_data_type = ?3                                                         ")
    List<DeviceDataType> getByInterfaceIdDataType(String deviceId, Integer interfaceId, String dataType);

    /**
     * Derived delete by property name: removes only rows whose device_id equals the argument
     * exactly, leaving rows stored under a related device's combined id;
     * DeviceDataTypeServiceImpl.delete follows it with deleteRelation.
     */
    void deleteByDeviceId(String deviceId);
    
    @Modifying
    @Query(nativeQuery=true, value= " DELETE type  FROM device_data_type type "
                                  + "   INNER JOIN device_relation relation "
                                  + "   ON type.device_id = CONCAT(relation.extend_device_type, relation.extend_device_code) "
                                  + "       AND relation.device_id = ?1 "
    ) 
    void deleteRelation(String deviceId);
}
