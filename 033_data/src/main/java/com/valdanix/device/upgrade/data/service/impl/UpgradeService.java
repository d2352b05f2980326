/*
 * Forwards a multi-device upgrade request to the upgrade address configured for its device type.
 * It reports failure by throwing an Exception whose message the controller returns to the caller.
 */
package com.valdanix.device.upgrade.data.service.impl;

import com.valdanix.device.upgrade.data.config.UrlConfig;
import com.valdanix.device.upgrade.data.dto.MultiDeviceUpgradeDto;
import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.dto.Result;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpgradeService {
    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeService.class);

    @Autowired
    private UrlConfig urlConfig;

    /**
     * 多类型升级，按设备类型转发到对应的升级地址
     * @param dto 升级dto
     */
    public void gotoUpgrade(MultiDeviceUpgradeDto dto) throws Exception {
        String deviceType = dto.getDeviceType();
        // getUpgradeUrl maps each device type to an address; a type with no entry or with an empty
        // address falls to the else branch and is rejected.
        String url = urlConfig.getUpgradeUrl().get(deviceType);
        if (StringUtils.isNotEmpty(url)) {
            Result result = RestTemplateUtils.postToAcs(url, dto);
            if (result.getRc() != Result.RC_SUCCESS) {
                LOGGER.error("send data error {}", result.getErr());
                throw new Exception(result.getErr());
            }
        } else {
            throw new Exception("The device type is not supported temporarily");
        }
    }
}
