/*
 * Callback contract that receives each delivered message as a plain Object.
 */
package com.valdanix.device.util.activemq.listener;

public interface IDataMessageListener {
	public void receiveMessage(Object data);
}
