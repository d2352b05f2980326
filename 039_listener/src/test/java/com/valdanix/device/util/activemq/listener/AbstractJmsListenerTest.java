/*
 * Starts a Spring Boot context with an in-VM, non-persistent ActiveMQ broker and two
 * AbstractJmsListener subclasses imported as configuration beans, each naming its own endpoint id
 * and destination. The test sends one text message to each destination through the autoconfigured
 * JmsTemplate. It then reads the shared RECEIVED queue to check that each message reaches only the
 * subclass bound to that destination.
 */
package com.valdanix.device.util.activemq.listener;

import static org.junit.jupiter.api.Assertions.*;

import jakarta.jms.TextMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jms.core.JmsTemplate;

@SpringBootTest(classes = AbstractJmsListenerTest.App.class, properties = {
		"spring.activemq.broker-url=vm://util-listener?broker.persistent=false&broker.useJmx=false" })
class AbstractJmsListenerTest {

	// Static so the Spring-created listener beans and the test method share one queue; each entry
	// is prefixed with the listener that added it.
	static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();

	@Configuration
	static class GpsListener extends AbstractJmsListener {
		@Override
		protected String getEndpointId() {
			return "gps";
		}

		@Override
		protected String getDestination() {
			return "device.gps";
		}

		@Override
		public void receiveMessage(Object data) {
			try {
				// A String sent with convertAndSend arrives as a TextMessage, so this cast holds
				// for the gps destination; the checked exception from getText is rethrown
				// unchecked.
				RECEIVED.add("gps:" + ((TextMessage) data).getText());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Configuration
	static class AlarmListener extends GpsListener {
		@Override
		protected String getEndpointId() {
			return "alarm";
		}

		@Override
		protected String getDestination() {
			return "device.alarm";
		}

		@Override
		public void receiveMessage(Object data) {
			// Records the class name rather than the text, which shows that receiveMessage is
			// given the broker's own message object.
			RECEIVED.add("alarm:" + data.getClass().getSimpleName());
		}
	}

	@Configuration
	@EnableAutoConfiguration
	@Import({ GpsListener.class, AlarmListener.class })
	static class App {
	}

	@Autowired
	JmsTemplate jmsTemplate;

	@Test
	void eachSubclassReceivesTheMessagesOfItsDestination() throws Exception {
		jmsTemplate.convertAndSend("device.gps", "{\"deviceId\":\"d1\"}");
		assertEquals("gps:{\"deviceId\":\"d1\"}", RECEIVED.poll(10, TimeUnit.SECONDS));
		jmsTemplate.convertAndSend("device.alarm", "a1");
		assertEquals("alarm:ActiveMQTextMessage", RECEIVED.poll(10, TimeUnit.SECONDS));
		// This half-second wait must stay empty: a duplicate delivery, such as the gps text also
		// reaching AlarmListener, would show up here.
		assertNull(RECEIVED.poll(500, TimeUnit.MILLISECONDS));
	}
}
