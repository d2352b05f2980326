/*
 * Repository of SendRecord documents with String ids, used to save send records and query them
 * back.
 */
package com.valdanix.device.cmd.dao;

import com.valdanix.device.cmd.model.SendRecord;
import com.valdanix.util.mongo.BaseMongoRepository;

public interface SendRecordDao extends BaseMongoRepository<SendRecord,String>{
}
