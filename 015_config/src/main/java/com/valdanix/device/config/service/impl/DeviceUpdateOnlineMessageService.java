/*
 * Writes online-message entities through DeviceOnlineMessageDao and marks a single message by id
 * with updateToBeSent, each call in its own transaction that also rolls back on checked
 * exceptions.
 */
package com.valdanix.device.config.service.impl;

import com.valdanix.device.config.dao.DeviceOnlineMessageDao;
import com.valdanix.device.config.model.DeviceOnlineMessage;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 上线消息的写入与标记已发送, 各在一个事务中
 */
@Service
public class DeviceUpdateOnlineMessageService {

	@Autowired
	private DeviceOnlineMessageDao deviceOnlineMessageDao;

	@Transactional(rollbackFor = Exception.class)
	public void save(List<DeviceOnlineMessage> list) {
		// CollectionUtils.isEmpty is true for null as well as for an empty list, so neither
		// reaches saveAll.
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		deviceOnlineMessageDao.saveAll(list);
	}

	@Transactional(rollbackFor = Exception.class)
	public void updateToBeSent(Long id) {
		deviceOnlineMessageDao.updateToBeSent(id);
	}
}
