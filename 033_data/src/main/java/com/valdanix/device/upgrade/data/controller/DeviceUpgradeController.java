/*
 * Exposes a POST endpoint under device/upgrade that takes a multi-device upgrade request body,
 * logs it as JSON and passes it to UpgradeService, turning any exception thrown there into a
 * failed Result that carries the exception message.
 */
package com.valdanix.device.upgrade.data.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.device.upgrade.data.dto.MultiDeviceUpgradeDto;
import com.valdanix.device.upgrade.data.service.impl.UpgradeService;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 升级接口
 */
@RestController
@RequestMapping("device/upgrade")
public class DeviceUpgradeController {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceUpgradeController.class);

    @Autowired
    private UpgradeService upgradeService;

    /**
     * 升级接口
     * @param dto 升级dto
     * @return 结果
     */
    @PostMapping("gotoUpgrade")
    public Result<?> gotoUpgrade(@RequestBody MultiDeviceUpgradeDto dto) {
        LOGGER.info("gotoUpgrade - {}", JSON.toJSONString(dto));
        // Catching here means an unsupported device type or a remote error reaches the caller as a
        // failed Result rather than an error response, and only the exception message is kept.
        try {
            upgradeService.gotoUpgrade(dto);
            return Result.newSuccess();
        } catch (Exception e) {
            return Result.newFaild(e.getMessage());
        }
    }
}
