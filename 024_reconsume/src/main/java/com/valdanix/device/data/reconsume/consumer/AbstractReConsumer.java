/*
 * Replays Kafka records that fall inside a time window. A subclass passes config, topic pattern,
 * handler and a shared running flag to init. run then subscribes, waits for a partition
 * assignment, seeks each partition to the task start time, and polls until every partition has
 * gone past the end time or polls keep coming back empty. Each record inside the window goes to
 * the handler on the run thread. shutdown, called from another thread, wakes the blocked poll so
 * run drops into its finally block, leaves the group and counts down the latch that shutdown waits
 * on.
 */
package com.valdanix.device.data.reconsume.consumer;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.device.data.reconsume.dto.ReConsumeTask;
import com.valdanix.util.kafka.Util;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndTimestamp;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replays records from topics matching a pattern between a task's start and end time, using its
 * own consumer group. At most one run per instance: the shared running flag gates run().
 */
public abstract class AbstractReConsumer implements IReConsumer {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	private String groupId;
	private Pattern pattern;
	/**
	 * Created in init, so init must come before subscribe, run or shutdown; shutdown touches it
	 * only through wakeup, the one KafkaConsumer call meant for another thread.
	 */
	private KafkaConsumer<String, String> consumer;
	private IHandler handler;
	/**
	 * Null until init; the same AtomicBoolean may be handed to several instances, and then
	 * compareAndSet in run lets only one of them replay at a time.
	 */
	private AtomicBoolean running = null;
	/**
	 * Counted down once, as the last step of run's finally block; shutdown waits on it.
	 */
	private final CountDownLatch closed = new CountDownLatch(1);

	/**
	 * 连续拉取 空量 时 停止拉取数据 并关闭消费者次数
	 */
	private static final int emptyPullCount = 10;
	/**
	 * 暂停线程，等待重平衡时间
	 */
	private static final int pauseTimeMs = 10000;

	@Override
	public String getGroupId() {
		return groupId;
	}

	@Override
	public boolean running() {
		// False before init has set the flag.
		return running != null && running.get();
	}

	public void init(Map<String, Object> configMap, Pattern pattern,
			IHandler handler, AtomicBoolean running) {
		// The group id comes from the same map the consumer is built from, so getGroupId names the
		// group this consumer actually joins.
		this.groupId = (String) configMap.get(ConsumerConfig.GROUP_ID_CONFIG);
		this.consumer = new KafkaConsumer<String, String>(configMap);
		this.pattern = pattern;
		this.handler = handler;
		this.running = running;
		log.info("reConsume - init end. pattern:{}", pattern);
	}

	public void subscribe() {
		consumer.subscribe(pattern);
		log.info("reConsume - subscribe end. pattern:{}", pattern);
	}

	public void unsubscribe() {
		if (consumer != null) {
			consumer.unsubscribe();
		}
		log.info("reConsume - unsubscribe end");
	}

	public void close() {
		if (consumer != null) {
			consumer.close();
		}
		log.info("reConsume - close end");
	}

	@Override
	public void shutdown() {
		// KafkaConsumer is single-threaded: only wake its poll up here; the run thread then leaves
		// the group and closes the consumer, and this call waits for that (at most 30 s).
		consumer.wakeup();
		try {
			closed.await(3 * pauseTimeMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		log.info("reConsume - shutdown end");
	}

	@Override
	public void run(ReConsumeTask task) {
		log.info("reConsume - start, task:{}", JSON.toJSONString(task));

		// If another run already holds the flag, the task is dropped without a log; returning here
		// skips the finally block, so neither the consumer nor the latch is touched.
		if (!running.compareAndSet(false, true)) {
			return;
		}

		try {
			// 订阅 topic
			subscribe();
			// seek offset 到 startTime
			Set<TopicPartition> tpSet = seekOffsetToTime(consumer,
					task.getStartTime());
			// 拉取kafka
			pullData(consumer, tpSet, task);
		} catch (Exception e) {
			// The WakeupException thrown out of poll after shutdown lands here, and the finally
			// block then does the cleanup.
			log.error("reConsume - exception", e);
		} finally {
			// Always closes the consumer and clears the flag, even after an exception, so a later
			// task can start.
			unsubscribe();// 退出消费组
			close();// 关闭consumer
			running.set(false);
			closed.countDown();
		}
	}

	/**
	 * 获取分区，seek offset 到 time
	 * 
	 * @param consumer
	 * @param time
	 * @return
	 */
	private Set<TopicPartition> seekOffsetToTime(
			KafkaConsumer<String, String> consumer, long time) {

		Map<TopicPartition, Long> searchMap = Maps.newHashMap();

		// 获取分区
		Set<TopicPartition> assignment = acquireAssignment(consumer);

		for (TopicPartition partition : assignment) {
			searchMap.put(partition, time);
		}
		log.info("reConsume - finished assignment");

		List<TopicPartition> notFoundTpList = Lists.newArrayList();

		// offsetsForTimes gives, per partition, the earliest offset whose timestamp is at or after
		// the start time, or null when the partition has no such record.
		Map<TopicPartition, OffsetAndTimestamp> map = consumer
				.offsetsForTimes(searchMap);

		log.info("reConsume - offsetsForTimes end");

		for (Map.Entry<TopicPartition, OffsetAndTimestamp> entry : map
				.entrySet()) {
			TopicPartition tp = entry.getKey();
			OffsetAndTimestamp oat = entry.getValue();
			// 没有找到的 分区
			if (oat == null) {
				notFoundTpList.add(tp);
				continue;
			}

			// This seek also overrides any position reached by the polls made while waiting for
			// the assignment.
			consumer.seek(tp, oat.offset());
		}

		log.info("reConsume - not found partitions:{}",
				JSON.toJSONString(notFoundTpList));

		// 暂停没有找到的 分区
		consumer.pause(notFoundTpList);
		// 没有找到的 分区 没有需要重放的数据，从开始就算完成
		searchMap.keySet().removeAll(notFoundTpList);

		// The returned key-set view stays backed by searchMap, so pullData removing a partition
		// from it also removes it from the map.
		return searchMap.keySet();
	}

	/**
	 * 拉取数据
	 * 
	 * @param consumer
	 * @param tpSet
	 * @param task
	 */
	private void pullData(KafkaConsumer<String, String> consumer,
			Set<TopicPartition> tpSet, ReConsumeTask task) {
		long fireTime = System.currentTimeMillis();

		AtomicLong count = new AtomicLong(0);

		int emptyCount = 0;
		pollLoop: while (true) {
			ConsumerRecords<String, String> records = consumer
					.poll(Duration.ofMillis(500));

			log.info("reConsume - pull from kafka, pull count:{}",
					records.count());

			if (records.count() <= 0) {
				// The pre-increment is compared with 10, so the loop ends on the 11th empty poll
				// in a row, about 5.5 s of 500 ms polls with no data; any non-empty poll resets
				// the counter below.
				if (++emptyCount > emptyPullCount) {
					log.info(
							"reConsume - finish with emptyCount:{}. total count:{}, cost:{}",
							emptyCount, count.get(),
							System.currentTimeMillis() - fireTime);
					break pollLoop;
				}
				continue;
			}

			emptyCount = 0;

			// 处理该批次拉取的数据
			partitionLoop: for (TopicPartition tp : records.partitions()) {
				for (ConsumerRecord<String, String> record : records
						.records(tp)) {

					// 时间 小于 任务开始时间，则跳过
					if (record.timestamp() < task.getStartTime()) {
						continue;
					}

					// Records up to 60 s past the end time are skipped one by one, so later
					// in-window records of that partition can still be handled; only a record more
					// than 60 s past retires the partition. Example: with end 1,000,000 ms, a
					// record at 1,030,000 is skipped and one at 1,070,000 removes the partition.
					if (record.timestamp() > task.getEndTime()) {

						if (record.timestamp() > task.getEndTime() + 60000L) {

							if (tpSet.contains(tp)) {
								tpSet.remove(tp);
								log.warn(
										"reConsume - record time exceeds endTime on partition:{}-{}",
										tp.topic(), tp.partition());
							}

							// Drops the rest of this partition's batch; the partition stays
							// assigned, so later polls may return its records again and they take
							// this same branch.
							continue partitionLoop;
						} else {
							continue;
						}
					}

					count.incrementAndGet();

					// Called synchronously on the replay thread, so a slow handler slows polling;
					// an exception thrown here ends the whole replay through run's catch.
					handler.handle(record);

					long currentCount = count.get();
					// Logs progress every 1000 handled records, e.g. at 1000, 2000 and 3000.
					if (currentCount > 0 && currentCount % 1000 == 0) {
						log.info(
								"reConsume - currentCount:{} cost:{}. recordTime:{} offset:{}-{}-{}",
								currentCount,
								System.currentTimeMillis() - fireTime,
								Util.getTimestamp(record), record.topic(),
								record.partition(), record.offset());
					}
				}
			}

			// Partitions leave tpSet only through the 60 s grace branch above, so this exit needs
			// every partition found at the start time to show such a record; otherwise the
			// empty-poll limit ends the loop.
			if (tpSet.size() <= 0) {
				log.info("reConsume - finish with tpSet empty. total count:{} cost:{}",
						count.get(), System.currentTimeMillis() - fireTime);
				break pollLoop;
			}
		}
	}

	/**
	 * 获取分区 assignment
	 * 
	 * @param consumer
	 * @return
	 */
	private Set<TopicPartition> acquireAssignment(
			KafkaConsumer<String, String> consumer) {
		while (true) {
			Set<TopicPartition> assignment = consumer.assignment();

			if (assignment == null || assignment.size() == 0) {
				log.info("reConsume - not acquire the kafka assignment, will continue acquire");

				// Partitions are assigned only as part of a poll after subscribe, so each retry
				// polls and then sleeps 10 s; records returned here are discarded and the later
				// seek repositions the consumer.
				consumer.poll(Duration.ofMillis(500));
				pause();

				continue;
			}

			return assignment;
		}
	}

	/**
	 * 暂停 进度消费 此处用于等待 consumer 分区分配
	 * 
	 */
	private void pause() {
		try {
			// An interrupt only cuts the sleep short; acquireAssignment then checks the assignment
			// again.
			Thread.sleep(pauseTimeMs);
		} catch (InterruptedException e) {
		}
	}
}
