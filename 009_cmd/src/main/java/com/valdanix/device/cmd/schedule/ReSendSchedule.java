/*
 * Runs ReSendService.reSend on a Spring cron schedule that fires at second zero of every tenth
 * minute, that is minutes 0, 10, 20 and so on.
 */
package com.valdanix.device.cmd.schedule;

import com.valdanix.device.cmd.service.ReSendService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ReSendSchedule {
    @Autowired
    private ReSendService reSendService;

    @Scheduled(cron = "0 0/10 * * * ? ")
    public void reSendJob() {
        reSendService.reSend();
    }

}
