/*
 * MongoDB repository for device type documents, keyed by their string id.
 */
package com.valdanix.device.config.dao;

import com.valdanix.device.config.model.DeviceType;
import com.valdanix.util.mongo.BaseMongoRepository;

public interface DeviceTypeDao extends BaseMongoRepository<DeviceType, String> {
}
