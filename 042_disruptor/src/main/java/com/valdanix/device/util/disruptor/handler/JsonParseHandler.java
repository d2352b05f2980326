/*
 * Consumer stage that treats the event value as a parameter map and parses its msgStr entry as
 * CacheMsgWrap JSON. It stores the wrapped IMsg back into the same map under the message key,
 * where handlers chained after it can read it. If the parse yields null or the wrapper holds no
 * message, it logs an error and leaves the map unchanged.
 */
package com.valdanix.device.util.disruptor.handler;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.device.util.disruptor.event.ValueEvent;
import com.valdanix.device.util.disruptor.param.DisruptorParam;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class JsonParseHandler extends AbstractEventHandler {
	private static final Logger LOGGER = LoggerFactory.getLogger(JsonParseHandler.class);
	
	@Override
	protected void process(ValueEvent event) {
		// If the event value is not a Map, the cast below throws ClassCastException, which the
		// base onEvent catches and logs.
		long time = System.currentTimeMillis();
		//业务数据
		Map<String, Object> paramMap = (Map<String, Object>) event.getValue();
		
		String topic = String.valueOf(paramMap.get(DisruptorParam.TOPIC));
		String jsonMsg = String.valueOf(paramMap.get(DisruptorParam.MSG_STR));
		
		//json解析
		CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
		// Returning here and at the next check skips the put below, so later handlers find no
		// message entry for this event.
		if (wrap == null) {
			LOGGER.error("received msg is not CacheMsgWrap type");
			return;
		}
		
		IMsg msg = wrap.getMsg();//实际传输对象
		if (msg == null) {
			LOGGER.error("received DeviceMessage is null");
			return;
		}
		paramMap.put(DisruptorParam.MSG, msg);
		LOGGER.debug("json parse cost[{}]", System.currentTimeMillis() - time);
	}

}
