/*
 * Wraps one single-producer Disruptor of ValueEvent. A constructor builds it through init, using a
 * sleeping wait strategy when none is given. Only the chain constructor registers handlers and
 * starts it. With the other constructors, callers register handlers through handleEventsWith and
 * then call start. publish writes one value into the next ring slot, and stop shuts the Disruptor
 * down and discards it.
 */
package com.valdanix.device.util.disruptor.process;

import com.lmax.disruptor.ExceptionHandler;
import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.SleepingWaitStrategy;
import com.lmax.disruptor.WaitStrategy;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.dsl.EventHandlerGroup;
import com.lmax.disruptor.dsl.ProducerType;
import com.valdanix.device.util.disruptor.event.ValueEvent;
import com.valdanix.device.util.disruptor.handler.AbstractEventHandler;
import com.valdanix.util.disruptor.ValueEventExceptionHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于disruptor的消息生成处理器。
 *
 */
public class DisruptorMessagingProcess {
	private static final Logger logger = LoggerFactory.getLogger(DisruptorMessagingProcess.class);

	/**
	 * 环形队列。
	 */
	private Disruptor<ValueEvent> disruptor;
	
	/**
	 * 环形队列中的环形数组。
	 */
	private RingBuffer<ValueEvent> ringBuffer;

	/**
	 * 消息存储池的初始化大小 ，默认1024
	 */
	private int bufferSize = 1024;
	
	/**
	 * Initialized before any constructor body runs, so init can pass it to the Disruptor.
	 */
	private ThreadFactory threadFactory = Executors.defaultThreadFactory();
	
	/**
	 * 是否已启动。
	 */
	private boolean isRunning = false;
	private ExceptionHandler<ValueEvent> exceptionHandler;


	public DisruptorMessagingProcess() {
		init(null, bufferSize);
	}
	public DisruptorMessagingProcess(int bufferSize) {
		init(null, bufferSize);
	}
	
	public DisruptorMessagingProcess(WaitStrategy waitStrategy) {
		init(waitStrategy, bufferSize);
	}
	
	public DisruptorMessagingProcess(WaitStrategy waitStrategy,int bufferSize) {
		init(waitStrategy, bufferSize);
	}
	
	public DisruptorMessagingProcess(WaitStrategy waitStrategy, boolean chain, AbstractEventHandler... handlers) {
		init(waitStrategy, bufferSize);
		//chain为true时按顺序串行编排各消费者，否则各消费者并行消费
		if(chain) {
			// Example with handlers A, B and C. At i=0, A is registered and B is set to run after
			// A. At i=1, C is set to run after B. At i=2, nothing is added. Each event therefore
			// passes A, then B, then C.
			for (int i = 0; i < handlers.length; i++) {
				if(i==0){
					//顺序消费中第一个消费者
					disruptor.handleEventsWith(handlers[i]);
				}
				if(i+1 != handlers.length){
					//顺序消费中构造下一个消费者
					disruptor.after(handlers[i]).handleEventsWith(handlers[i+1]);
				}
			}
		} else {
			disruptor.handleEventsWith(handlers);
		}
		
		// Only this constructor starts the Disruptor. Until start is called, ringBuffer is null
		// and publish or getRemainBufferSize throw NullPointerException.
		start();
	}
	
	public EventHandlerGroup<ValueEvent> handleEventsWith(AbstractEventHandler... handlers) {
		return disruptor.handleEventsWith(handlers);
	}
	

	/**
	 * 初始化Disruptor，默认单个生产者。
	 */
	private void init(WaitStrategy waitStrategy, int bufferSize) {
		WaitStrategy waitStrategyToUse = waitStrategy;
		
		if(waitStrategyToUse == null){
			//缺省使用吞吐性能较低和CPU占用率较低的Sleeping方式
			waitStrategyToUse = new SleepingWaitStrategy();
		}
		
		// ProducerType.SINGLE means publish must not be called from several threads at once. The
		// Disruptor rejects a bufferSize that is not a power of two.
		disruptor = new Disruptor<ValueEvent>(ValueEvent.FACTORY, bufferSize, threadFactory, ProducerType.SINGLE, waitStrategyToUse);
		exceptionHandler = (ExceptionHandler) new ValueEventExceptionHandler();
		disruptor.setDefaultExceptionHandler(exceptionHandler);
		
		logger.info("disruptor created. ringBufferSize[{}] producerType[{}] waitStrategy[{}]", bufferSize,
				ProducerType.SINGLE, waitStrategyToUse);
	}

	/**
	 * disruptor 启动
	 */
	public void start() {
		if(!isRunning) {
			disruptor.start();
			ringBuffer = disruptor.getRingBuffer();

			isRunning = true;
			logger.info("disruptor start");
		}else{
			logger.info("disruptor is running");
		}
	}

	/**
	 * disruptor 停止
	 */
	public void stop() {
		if(isRunning) {
			disruptor.shutdown();
			// After stop, the fields are null and isRunning is false, so a later start or publish
			// throws NullPointerException. The instance cannot be restarted.
			disruptor = null;
			ringBuffer = null;
			exceptionHandler=null;
			threadFactory=null;
			isRunning = false;
		}
	}
	
	public void publish(Object value) {
		// next() waits while the ring is full. The finally block publishes the claimed sequence
		// even if setValue throws, because a claimed but unpublished slot would stall every
		// consumer behind it.
		long sequence = ringBuffer.next();
		try {
			ValueEvent event = ringBuffer.get(sequence);
			
			event.setValue(value);
		} finally {
			ringBuffer.publish(sequence);
		}
	}
	
	/**
	 * 获取剩余缓存大小，可用于监控使用
	 * @return 剩余缓存大小
	 */
	public long getRemainBufferSize() {
		return ringBuffer.remainingCapacity();
	}
}
