/*
 * Runs a thread that collects MyMsg items from a bounded queue and sends them in batches through
 * the subclass's putToQueueBatch. put blocks while the queue is full. run fills publishMsgList
 * until it holds batchCount items or timeInterval ms have passed since the last successful flush,
 * then calls publish. init must run before put: it applies the subclass's config, builds the queue
 * and starts the thread unless needWork is false.
 */
package com.valdanix.device.util.disruptor.worker;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.device.util.disruptor.config.WorkerConfig;
import com.valdanix.mps.api.dto.MyMsg;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public abstract class AbsPublishMsgWorker implements Runnable {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbsPublishMsgWorker.class);
	
	private Long lastPublishTime = 0L;
	
	private BlockingQueue<MyMsg> queue;
	
	private List<MyMsg> publishMsgList = Lists.newArrayList();
	
	private WorkerConfig workerConfig = new WorkerConfig();
	
	private Thread thread;
	
	/**
	 * 获取状态
	 */
	public Map<String, Object> getStatus() {
		Map<String, Object> map = Maps.newHashMap();
		map.put("queue.size", queue.size());
		map.put("queue.remainingCapacity", queue.remainingCapacity());
		
		map.put("publishMsgList.size", publishMsgList.size());
		
		map.put("lastPublishTime", lastPublishTime);
		return map;
	}
	
	@PostConstruct
	public void init() {
		config(workerConfig);
		queue = new ArrayBlockingQueue<MyMsg>(workerConfig.getBockingqueueSize());
		if (workerConfig.isNeedWork()) (thread = new Thread(this)).start();
	}
	
	@PreDestroy
	public void destroy() {
		if (thread != null) thread.interrupt();
	}
	
	protected abstract void config(WorkerConfig config);
	
	public void put(MyMsg myMsg) {
		try {
			queue.put(myMsg);
		} catch (InterruptedException e) {
			LOGGER.error(e.toString(), e);
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		LOGGER.info("PublishMsgWorker started");
		while(!Thread.currentThread().isInterrupted()) {
			try {
				//未达到批量条数且未超过时间间隔时，持续从队列中取消息，用于批量处理
				while(publishMsgList.size()<workerConfig.getBatchCount() && // 批量条数
						System.currentTimeMillis()-lastPublishTime<workerConfig.getTimeInterval()) { //消息聚合时间，毫秒数
					MyMsg myMsg = queue.poll(5, TimeUnit.SECONDS);
					if (myMsg != null) publishMsgList.add(myMsg);
				}
				
				//消息处理
				if (publish(publishMsgList)) {
					publishMsgList.clear();
					lastPublishTime = System.currentTimeMillis();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				LOGGER.error(e.toString(), e);
			}
		}
	}
	
	private boolean publish(List<MyMsg> publishMsgList) {
		// An empty list counts as success, so the timer resets with nothing sent. This also keeps
		// the average below from dividing by zero.
		if (CollectionUtils.isEmpty(publishMsgList)) return true;
		
		try {
			Long start = System.currentTimeMillis();
			putToQueueBatch(publishMsgList);
			LOGGER.debug("publish {} msg , cost {}, avg cost {}", publishMsgList.size(),
					System.currentTimeMillis()-start, (System.currentTimeMillis()-start)*1.0/publishMsgList.size());
			return true;
		} catch (Exception e) {
			LOGGER.error("publish error:" + e.toString(), e);
			try {
				Thread.sleep(500L);
			} catch (InterruptedException ie) {
				LOGGER.error(ie.toString(), ie);
				// Restoring the interrupt flag lets run's loop exit after this returns false,
				// leaving the unsent batch in the list.
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}
	
	protected abstract void putToQueueBatch(List<MyMsg> publishMsgList);
}
