/*
 * Mongo repository for FailRecord documents with String ids, used by the resend job.
 */
package com.valdanix.device.hk.mq.dao;

import com.valdanix.device.hk.mq.model.FailRecord;
import com.valdanix.util.mongo.BaseMongoRepository;

public interface FailRecordDao extends BaseMongoRepository<FailRecord, String> {
}
