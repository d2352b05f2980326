/*
 * Subclasses supply the shared running flag. The constructor throws IllegalStateException while a
 * replay holds that flag, and otherwise builds the consumer with the derived group id.
 */
package com.valdanix.device.data.reconsume.consumer;

import com.google.common.base.Preconditions;
import com.valdanix.device.data.reconsume.util.ReConsumerUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

/**
 * 单线程 重消费
 */
abstract public class AbstractSimpleReConsumer extends AbstractReConsumer {

	/**
	 * 后台只允许一个任务 in running
	 */
	protected abstract AtomicBoolean isRunning();

	public AbstractSimpleReConsumer(KafkaProperties consumerProperties, Pattern pattern, IHandler handler) {
		AtomicBoolean running = isRunning();
		// This only guards construction; run still uses compareAndSet in case two new instances
		// race.
		Preconditions.checkState(!running.get(), "reConsume background task is running");

		Map<String, Object> reConsumerConfigMap = ReConsumerUtils.getConfigMap(consumerProperties);
		init(reConsumerConfigMap, pattern, handler, running);
	}

}
