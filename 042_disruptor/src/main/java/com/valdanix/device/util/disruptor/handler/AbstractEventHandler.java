/*
 * Base for Disruptor consumers. onEvent passes each event to the subclass's process and logs any
 * Exception it throws, so a failing event never reaches the Disruptor's exception handler.
 */
package com.valdanix.device.util.disruptor.handler;

import com.lmax.disruptor.EventHandler;
import com.valdanix.device.util.disruptor.event.ValueEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractEventHandler implements EventHandler<ValueEvent>{
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());  

	/**
	 * 处理过程中的异常在此捕获并记录，不向外抛出。
	 */
	@Override
	public void onEvent(ValueEvent event, long sequence, boolean endOfBatch)
			throws Exception {
		try {
			process(event);
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}


	/**
	 * 处理信息
	 * @param event
	 */
	protected abstract void process(ValueEvent event);
}
