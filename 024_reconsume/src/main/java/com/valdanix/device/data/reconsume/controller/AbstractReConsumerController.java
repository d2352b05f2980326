/*
 * Exposes two POST routes for replaying. addTask gets a fresh consumer from the subclass, starts
 * its run on a new named thread and keeps it in a list. shutdown stops every kept consumer and
 * deletes its consumer group through an admin client. Both routes are synchronized on the
 * controller, which guards the list.
 */
package com.valdanix.device.data.reconsume.controller;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.device.data.reconsume.consumer.AbstractReConsumer;
import com.valdanix.device.data.reconsume.dto.ReConsumeTask;
import com.valdanix.device.data.reconsume.util.ReConsumerUtils;
import com.valdanix.device.util.thread.NamedThreadFactory;
import com.valdanix.dto.Result;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.kafka.clients.admin.AdminClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public abstract class AbstractReConsumerController {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Holds every consumer started by addTask until shutdown(). The linked list is used only
	 * inside the two synchronized routes.
	 */
	private List<AbstractReConsumer> consumerList = Lists.newLinkedList();

	protected abstract AbstractReConsumer getConsumer();

	protected abstract KafkaProperties getConsumerProperties();

	protected abstract String getThreadName();

	@RequestMapping(value = "addTask", method = RequestMethod.POST)
	public synchronized Result<?> addTask(@RequestBody ReConsumeTask task) {
		logger.info("addTask: {}", JSON.toJSONString(task));
		try {
			AbstractReConsumer reConsumer = getConsumer();
			// The thread is started before the consumer is listed, and the route returns without
			// waiting for the replay; a task dropped by the running-flag check in run is still
			// listed.
			new NamedThreadFactory(getThreadName()).newThread(() -> reConsumer.run(task)).start();
			consumerList.add(reConsumer);
		} catch (Exception e) {
			logger.error(e.toString(), e);
			// Construction failures, such as the running-flag precondition in
			// AbstractSimpleReConsumer, come back as a failed Result.
			return Result.newFaild(e.getMessage());
		}

		return Result.newSuccess();
	}

	@RequestMapping(value = "shutdown", method = RequestMethod.POST)
	public synchronized Result<?> shutdown() {
		logger.info("shutdown");

		if (CollectionUtils.isEmpty(consumerList)) {
			return Result.newSuccess();
		}

		// If creating the admin client fails, the outer catch returns a failure and the list keeps
		// every consumer for a later call.
		try (AdminClient adminClient = ReConsumerUtils.getClient(getConsumerProperties())) {

			Iterator<AbstractReConsumer> iterator = consumerList.iterator();
			while (iterator.hasNext()) {
				AbstractReConsumer reConsumer = iterator.next();

				String groupId = reConsumer.getGroupId();

				try {
					reConsumer.shutdown();
				} catch (Exception e) {
					logger.error("shutdown - Exception on groupId:{}", groupId, e);
				}

				try {
					// Waited on, since closing the admin client drops a deletion still in progress.
					// Deletion fails (logged) while the group still has active members.
					adminClient.deleteConsumerGroups(Collections.singletonList(groupId)).all().get();
				} catch (Exception e) {
					logger.warn("shutdown - delete group failed on groupId:{}, {}", groupId, e.getMessage());
				}

				// Each consumer is removed even when its shutdown or group deletion failed, so a
				// later shutdown call will not reach it again.
				iterator.remove();
			}

		} catch (Exception e) {
			logger.error(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}

		return Result.newSuccess();
	}

}
