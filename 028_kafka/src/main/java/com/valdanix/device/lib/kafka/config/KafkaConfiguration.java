/*
 * Builds the Kafka wiring from SpsKafkaProperties: a ClientServiceConfig from the bound
 * properties, a service manager unless the context already has one, and the publish/subscribe
 * service that takes both.
 */
package com.valdanix.device.lib.kafka.config;

import com.valdanix.device.lib.kafka.service.ISubscribePublishService;
import com.valdanix.device.lib.kafka.service.KafkaSubscribePublishService;
import com.valdanix.util.kafka.ClientServiceConfig;
import com.valdanix.util.kafka.IServiceManager;
import com.valdanix.util.kafka.manager.DefaultServiceManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(SpsKafkaProperties.class)
public class KafkaConfiguration {

	@Autowired
	private SpsKafkaProperties kafkaProperties;

	@Bean
	public ClientServiceConfig serviceConfig() {
		// Bootstrap servers and client id come from the properties, then the extra properties map
		// is merged in so further client settings travel with this config into every producer and
		// consumer built from it.
		ClientServiceConfig serviceConfig = new ClientServiceConfig(kafkaProperties.getBootstrapServers(),
				kafkaProperties.getClientId());
		serviceConfig.putAll(kafkaProperties.getProperties());
		return serviceConfig;
	}

	@Bean
	@ConditionalOnMissingBean(IServiceManager.class)
	public IServiceManager serviceManager() {
		return new DefaultServiceManager();
	}

	@Bean
	public ISubscribePublishService publicService(ClientServiceConfig serviceConfig, IServiceManager serviceManager) {
		return new KafkaSubscribePublishService(serviceConfig, serviceManager);
	}

}
