/*
 * Mongo repository for AlarmInfo documents keyed by a String id, with every operation inherited
 * from BaseMongoRepository.
 */
package com.valdanix.device.alarm.data.dao;

import com.valdanix.device.alarm.data.model.AlarmInfo;
import com.valdanix.util.mongo.BaseMongoRepository;

public interface AlarmInfoDao extends BaseMongoRepository<AlarmInfo, String>{

}
