/*
 * STAND-IN: Feign client of the bb808 data service, another product. Written from its callers (cmd's
 * CmdSendServiceImpl): generateRunningNo answers the next running number of a command sent to a BB808
 * (JT/T 808) terminal. Its address is the setting spring.cloud.openfeign.client.config.bb808-data.url;
 * the stand-in runner's Bb808DataStub serves it.
 */
package com.valdanix.bb808.data.ui.service;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

import com.valdanix.dto.Result;

@FeignClient(name = "bb808-data", path = "device/data/bb808")
public interface IBB808DataFeignClient {

    @GetMapping("generateRunningNo")
    Result<Integer> generateRunningNo();
}
