/*
 * Registers a single JMS listener endpoint with Spring's registrar during listener configuration.
 * Subclasses supply its id and destination through two abstract hooks, and every message that
 * arrives there is handed to receiveMessage.
 */
package com.valdanix.device.util.activemq.listener;

import jakarta.jms.Message;
import jakarta.jms.MessageListener;

import org.springframework.context.annotation.Configuration;
import org.springframework.jms.annotation.EnableJms;
import org.springframework.jms.annotation.JmsListenerConfigurer;
import org.springframework.jms.config.JmsListenerEndpointRegistrar;
import org.springframework.jms.config.SimpleJmsListenerEndpoint;

@Configuration
@EnableJms
public abstract class AbstractJmsListener implements JmsListenerConfigurer,IDataMessageListener{
	@Override
	public void configureJmsListeners(JmsListenerEndpointRegistrar registrar) {
		SimpleJmsListenerEndpoint endpoint = new SimpleJmsListenerEndpoint();
		endpoint.setId(getEndpointId());
		endpoint.setDestination(getDestination());
		endpoint.setMessageListener(new MessageListener() {

			@Override
			public void onMessage(Message message) {
				// The jakarta.jms.Message is passed on unconverted, so receiveMessage
				// implementations get the raw Message object and must extract its body themselves.
				receiveMessage(message);
			}
		});
		registrar.registerEndpoint(endpoint);
	}
	
	protected abstract String getEndpointId();

	protected abstract String getDestination();
}
