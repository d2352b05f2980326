/*
 * Consumes text messages from the alarm topic through the durable, transacted alarmListener
 * container and hands each body to AlarmService.process.
 */
package com.valdanix.device.hk.mq.listener;

import com.valdanix.device.hk.mq.service.AlarmService;

import jakarta.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

@Component
public class AlarmReciever {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlarmReciever.class);

    @Autowired
    private AlarmService alarmService;

    @JmsListener(destination = "mag.db2cz.alarm.topic", concurrency="1", containerFactory="alarmListener")
    public void receiveTopic(TextMessage text) {
        try {
            String message = text.getText();
            LOGGER.info("receiveAlarmMessage: {}", message);
            // The whitespace-stripped copy is only logged; the original text, with its newlines
            // and spaces, goes to the service.
            String log = message.replaceAll("\n", "").replaceAll(" ", "");
            LOGGER.info("alarmMessage: {}", log);
            alarmService.process(message);
        } catch (Exception e) {
            // Catching here means the method returns normally, so the transaction commits and a
            // failed message is not redelivered.
            LOGGER.error(e.getMessage(), e);
        }
    }

}
