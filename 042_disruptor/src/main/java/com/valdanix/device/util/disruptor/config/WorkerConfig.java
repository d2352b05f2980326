/*
 * Mutable settings for the batching workers: whether a worker thread starts, the flush interval in
 * milliseconds (default 3000), the batch size (default 1000) and the bounded queue capacity
 * (default 1024).
 */
package com.valdanix.device.util.disruptor.config;

public class WorkerConfig {
	/**
	 * When false, a worker's init still builds the queue but starts no consumer thread, so put
	 * blocks once the queue is full.
	 */
	private boolean needWork = true;
	
	/**时间间隔，毫秒-定时长度*/
	private int timeInterval = 3000;
	/**批量计数，多少条一批*/
	private int batchCount = 1000;
	/**阻塞队列长度，超过了队列会阻塞*/
	private int bockingqueueSize = 1024;
	
	public boolean isNeedWork() {
		return needWork;
	}
	public void setNeedWork(boolean needWork) {
		this.needWork = needWork;
	}
	public int getTimeInterval() {
		return timeInterval;
	}
	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}
	public int getBatchCount() {
		return batchCount;
	}
	public void setBatchCount(int batchCount) {
		this.batchCount = batchCount;
	}
	public int getBockingqueueSize() {
		return bockingqueueSize;
	}
	public void setBockingqueueSize(int bockingqueueSize) {
		this.bockingqueueSize = bockingqueueSize;
	}
}
