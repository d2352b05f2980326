package com.valdanix.device.util.disruptor.param;

public interface DisruptorParam {
	/** map key: topic*/
	String TOPIC="topic";
	/** map key: msgStr*/
	String MSG_STR="msgStr";
	/** map key: message*/
	String MSG="message";
	String TYPE="type";
	
	String BUSINESS_MAP="businessMap";
	String DATA_LIST="dataList";
	String DATA="data";
}
