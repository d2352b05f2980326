/*
 * Consumes text messages from the GPS topic through the durable, transacted gpsListener container
 * and passes each body to GpsService.process.
 */
package com.valdanix.device.hk.mq.listener;

import com.valdanix.device.hk.mq.service.GpsService;

import jakarta.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

@Component
public class GpsReciever {
    private static final Logger LOGGER = LoggerFactory.getLogger(GpsReciever.class);

    @Autowired
    private GpsService gpsService;

    @JmsListener(destination = "mag.gps.topic", concurrency="1", containerFactory="gpsListener")
    public void receiveTopic(TextMessage text) {
        try {
            String message = text.getText();
            LOGGER.info("receiveGPSMessage: {}", message);
            // Newlines and spaces are removed only for the second log line; GpsService receives
            // the untouched text.
            String log = message.replaceAll("\n", "").replaceAll(" ", "");
            LOGGER.info("gpsMessage: {}", log);

            gpsService.process(message);
        } catch (Exception e) {
            // Exceptions end here, so the listener returns normally and the transaction commits
            // without redelivery.
            LOGGER.error(e.getMessage(), e);
        }
    }

}
