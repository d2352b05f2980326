/*
 * One reusable ring-buffer slot: FACTORY lets the Disruptor create empty events up front, and each
 * publish overwrites value with the business data.
 */
package com.valdanix.device.util.disruptor.event;

import com.lmax.disruptor.EventFactory;

/**
 * 环形队列中的事件，value 为发布的业务数据。
 */
public class ValueEvent {
	public static final EventFactory<ValueEvent> FACTORY = new EventFactory<ValueEvent>() {
		@Override
		public ValueEvent newInstance() {
			return new ValueEvent();
		}
	};

	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
