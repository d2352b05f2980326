/*
 * Mongo repository for SupplementaryTransmission documents keyed by a String id.
 */
package com.valdanix.device.data.reconsume.dao;

import com.valdanix.device.data.reconsume.model.SupplementaryTransmission;
import com.valdanix.util.mongo.BaseMongoRepository;

public interface SupplementaryTransmissionDao extends BaseMongoRepository<SupplementaryTransmission, String> {
}
