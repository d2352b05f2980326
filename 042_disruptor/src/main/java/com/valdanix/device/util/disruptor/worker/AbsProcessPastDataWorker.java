/*
 * Runs a thread that collects BusinessData from a bounded queue into batches and passes each batch
 * to the subclass's putToQueueBatch. Producers call put, which blocks while the queue is full. run
 * fills businessDataList until it holds batchCount items or timeInterval ms have passed since the
 * last flush, then flushes. init must run before put: it lets the subclass fill the WorkerConfig,
 * builds the queue and starts the thread. destroy ends the thread by interrupting it.
 */
package com.valdanix.device.util.disruptor.worker;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.device.util.disruptor.config.WorkerConfig;
import com.valdanix.past.data.api.dto.BusinessData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽象历史数据处理工作线程
 */
public abstract class AbsProcessPastDataWorker implements Runnable {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbsProcessPastDataWorker.class);
	
	/**
	 * Starting at 0 means the first pass skips collecting, flushes an empty list and sets this to
	 * the current time.
	 */
	private Long lastPublishTime = 0L;
	
	private BlockingQueue<BusinessData> queue;
	
	private List<BusinessData> businessDataList = Lists.newArrayList();
	
	private WorkerConfig workerConfig = new WorkerConfig();
	
	private Thread thread;
	
	/**
	 * 获取状态
	 */
	public Map<String, Object> getStatus() {
		// queue is null until init runs, so calling this earlier throws NullPointerException.
		Map<String, Object> map = Maps.newHashMap();
		map.put("queue.size", queue.size());
		map.put("queue.remainingCapacity", queue.remainingCapacity());
		
		map.put("businessDataList.size", businessDataList.size());
		
		map.put("lastPublishTime", lastPublishTime);
		return map;
	}
	
	@PostConstruct
	public void init() {
		config(workerConfig);
		queue = new ArrayBlockingQueue<BusinessData>(workerConfig.getBockingqueueSize());
		if (workerConfig.isNeedWork()) (thread = new Thread(this)).start();
	}
	
	@PreDestroy
	public void destroy() {
		if (thread != null) thread.interrupt();
	}
	
	protected abstract void config(WorkerConfig config);
	
	public void put(BusinessData businessData) {
		try {
			queue.put(businessData);
		} catch (InterruptedException e) {
			LOGGER.error(e.getMessage(), e);
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		while(!Thread.currentThread().isInterrupted()) {
			try {
				//未达到批量条数且未超过时间间隔时，持续从队列中取数据，用于批量处理
				while(businessDataList.size() < workerConfig.getBatchCount() 
						&& System.currentTimeMillis() - lastPublishTime < workerConfig.getTimeInterval()) {
					// The 5-second poll can delay a flush past the interval. With a 3000 ms
					// interval and a poll begun at 2900 ms on an empty queue, the flush comes near
					// 7900 ms.
					BusinessData businessdata = queue.poll(5, TimeUnit.SECONDS);
					if (businessdata != null) businessDataList.add(businessdata);
				}
				
				//消息处理
				try {
					if (businessDataList.size() > 0) {
						Long start = System.currentTimeMillis();
						// A failed putToQueueBatch is only logged, and the list is still cleared
						// below, so that batch is dropped.
						try {
							putToQueueBatch(businessDataList);
						} catch (Exception e) {
							LOGGER.error(e.toString(), e);
						}
						LOGGER.debug("process {} past data ,cost {}, avgCost {}", businessDataList.size(),
								System.currentTimeMillis()-start, (System.currentTimeMillis()-start)*1.0/businessDataList.size());
						businessDataList.clear();
					} 
					// Updated even when nothing was flushed, which starts a new collection window
					// on every pass.
					lastPublishTime = System.currentTimeMillis();
				} catch (Exception e) {
					LOGGER.error("save gps history error :" + e.toString(), e);
					Thread.sleep(500L);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				LOGGER.error(e.toString(), e);
			}
		}
	}
	
	protected abstract void putToQueueBatch(List<BusinessData> businessDataList);
}
