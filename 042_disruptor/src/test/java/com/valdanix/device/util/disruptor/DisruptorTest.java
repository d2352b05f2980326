/*
 * Exercises three parts of the disruptor utilities: a DisruptorMessagingProcess that chains
 * JsonParseHandler into a test handler, the batching AbsPublishMsgWorker with its retry and
 * shutdown, and SeedUtil's split of names across instances. Handlers and the worker run on their
 * own threads. Each test therefore hands results back through a BlockingQueue and polls with a
 * timeout, so a missing result fails the test instead of hanging it.
 */
package com.valdanix.device.util.disruptor;

import static org.junit.jupiter.api.Assertions.*;

import com.lmax.disruptor.SleepingWaitStrategy;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.device.util.disruptor.config.WorkerConfig;
import com.valdanix.device.util.disruptor.event.ValueEvent;
import com.valdanix.device.util.disruptor.handler.AbstractEventHandler;
import com.valdanix.device.util.disruptor.handler.JsonParseHandler;
import com.valdanix.device.util.disruptor.param.DisruptorParam;
import com.valdanix.device.util.disruptor.process.DisruptorMessagingProcess;
import com.valdanix.device.util.disruptor.worker.AbsPublishMsgWorker;
import com.valdanix.mps.api.dto.MyMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DisruptorTest {

	/**
	 * Builds the event map that the parse handler reads: a topic, plus the raw message text under
	 * MSG_STR.
	 */
	private static Map<String, Object> event(String msgStr) {
		Map<String, Object> map = new HashMap<>();
		map.put(DisruptorParam.TOPIC, "dms.gps");
		map.put(DisruptorParam.MSG_STR, msgStr);
		return map;
	}

	@Test
	void jsonParseHandlerHandsParsedMessageToNextHandler() throws Exception {
		BlockingQueue<Map<String, Object>> seen = new LinkedBlockingQueue<>();
		AbstractEventHandler next = new AbstractEventHandler() {
			@Override
			@SuppressWarnings("unchecked")
			protected void process(ValueEvent event) {
				// Keeps a copy, because the event's map stays in the reused ring-buffer slot after
				// process returns.
				seen.add(new HashMap<>((Map<String, Object>) event.getValue()));
			}
		};
		// Handlers run in the order given: JsonParseHandler first puts the parsed DeviceMsg under
		// MSG, and then the test handler sees the result.
		DisruptorMessagingProcess process = new DisruptorMessagingProcess(new SleepingWaitStrategy(), true,
				new JsonParseHandler(), next);
		try {
			// The DeviceMsg sits under msg; its params are read back with msg.get, and a nested
			// object stays a fastjson JSONObject.
			process.publish(event("{\"msg\":{\"tag\":\"GPS\",\"sourceDeviceType\":\"CAR\",\"sourceDeviceId\":\"c1\","
					+ "\"params\":{\"speed\":42,\"pos\":{\"lng\":120.1}}}}"));
			process.publish(event("{\"other\":1}"));
			process.publish(event("not json"));

			Map<String, Object> first = seen.poll(5, TimeUnit.SECONDS);
			DeviceMsg msg = (DeviceMsg) first.get(DisruptorParam.MSG);
			assertEquals("GPS", msg.getTag());
			assertEquals("c1", msg.getSourceDeviceId());
			assertEquals(42, msg.get("speed"));
			assertEquals(120.1, ((com.alibaba.fastjson.JSONObject) msg.get("pos")).getDoubleValue("lng"));

			// no msg in the wrap, and a text that is no JSON: the next handler gets the event without a message
			assertFalse(seen.poll(5, TimeUnit.SECONDS).containsKey(DisruptorParam.MSG));
			assertFalse(seen.poll(5, TimeUnit.SECONDS).containsKey(DisruptorParam.MSG));
		} finally {
			process.stop();
		}
	}

	@Test
	void publishWorkerHandsBatchesAndRetriesAFailedOne() throws Exception {
		BlockingQueue<List<String>> batches = new LinkedBlockingQueue<>();
		AbsPublishMsgWorker worker = new AbsPublishMsgWorker() {
			private boolean failed;

			@Override
			protected void config(WorkerConfig config) {
				// Two messages per batch and a long interval, so the four puts below flush by
				// count into two batches well within the poll timeouts.
				config.setBatchCount(2);
				config.setTimeInterval(60_000);
			}

			@Override
			protected void putToQueueBatch(List<MyMsg> publishMsgList) {
				List<String> keys = new ArrayList<>();
				publishMsgList.forEach(m -> keys.add(m.getKey()));
				batches.add(keys);
				// The first call fails after its keys are recorded, so the test sees both the
				// failed attempt and the retry.
				if (!failed) {
					failed = true;
					throw new IllegalStateException("push service down");
				}
			}
		};
		worker.init();
		for (String key : new String[] {"a", "b", "c", "d"}) {
			worker.put(new MyMsg("t", key, "m" + key));
		}
		// Getting a,b twice shows the failed batch was retried before c,d was taken; the queue
		// ends empty.
		assertEquals(List.of("a", "b"), batches.poll(5, TimeUnit.SECONDS));
		assertEquals(List.of("a", "b"), batches.poll(5, TimeUnit.SECONDS));
		assertEquals(List.of("c", "d"), batches.poll(5, TimeUnit.SECONDS));
		assertEquals(0, worker.getStatus().get("queue.size"));
	}

	@Test
	void publishWorkerThreadEndsAtDestroy() throws Exception {
		BlockingQueue<Thread> workerThread = new LinkedBlockingQueue<>();
		AbsPublishMsgWorker worker = new AbsPublishMsgWorker() {
			@Override
			protected void config(WorkerConfig config) {
				// One message per batch, so the single put below triggers a call on the worker
				// thread.
				config.setBatchCount(1);
			}

			@Override
			protected void putToQueueBatch(List<MyMsg> publishMsgList) {
				// Records the worker's thread so the test can join it after destroy.
				workerThread.add(Thread.currentThread());
			}
		};
		worker.init();
		worker.put(new MyMsg("t", "a", "ma"));
		Thread thread = workerThread.poll(5, TimeUnit.SECONDS);
		// the worker now waits on the empty queue; destroy interrupts it and the thread ends
		worker.destroy();
		// The join is bounded, and a thread still alive after 5 s fails the test.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	void seedSplitsNamesOverInstances() throws Exception {
		// "ab" = 97 + 98 = 195, 195 % 4 = 3
		assertEquals(3, SeedUtil.calcSeedNum("ab", 4));
		assertTrue(SeedUtil.calcSeed("ab", 4, 3));
		assertFalse(SeedUtil.calcSeed("ab", 4, 2));
		// With zero instances calcSeedNum returns -1, yet calcSeed still accepts index 0.
		assertEquals(-1, SeedUtil.calcSeedNum("ab", 0));
		assertTrue(SeedUtil.calcSeed("ab", 0, 0));
		// the UTF-8 bytes of "设" are negative: the seed is the absolute value
		// (-24 - 82 - 66) % 7 = -4
		assertEquals(4, SeedUtil.calcSeedNum("设", 7));
	}
}
