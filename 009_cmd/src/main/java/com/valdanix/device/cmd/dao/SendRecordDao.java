/*
 * Mongo repository for SendRecord keyed by a String id, with a derived query that selects records
 * by status.
 */
package com.valdanix.device.cmd.dao;

import com.valdanix.device.cmd.model.SendRecord;
import com.valdanix.util.mongo.BaseMongoRepository;

import java.util.List;

public interface SendRecordDao extends BaseMongoRepository<SendRecord, String> {

    List<SendRecord> findAllByStatusIs(Integer status);

}
