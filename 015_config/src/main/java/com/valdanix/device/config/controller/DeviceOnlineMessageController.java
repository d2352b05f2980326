/*
 * Manages device online-message configuration under /device/data/config. Configure, fetch by
 * device, update by id and fetch by send flag are delegated to the message API service, whose
 * Result is returned unchanged. Batch fetch and delete instead use two service implementation
 * classes injected by their concrete types. Those two calls turn exceptions into failure Results
 * carrying only the message, without logging the error.
 */
package com.valdanix.device.config.controller;

import com.valdanix.device.config.api.dto.DeviceOnlineMessageDto;
import com.valdanix.device.config.api.service.IDeviceMessageApiService;
import com.valdanix.device.config.service.impl.DeviceOnlineMessageNoDubboServiceImpl;
import com.valdanix.device.config.service.impl.DeviceOnlineMessageServiceImpl;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description: 上线消息配置Controller
 *
 */
@RestController
@RequestMapping("/device/data/config")
public class DeviceOnlineMessageController {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceOnlineMessageController.class);

    @Autowired
    private IDeviceMessageApiService messageApiService ;

    /**
     * Injected by implementation class rather than interface, so this bean must exist as that
     * exact type in the context. Only deleteOnlineMessage uses it.
     */
    @Autowired
    private DeviceOnlineMessageNoDubboServiceImpl deviceOnlineMessageNoDubboService;

    /**
     * Also injected by concrete type; only getOnlineMessage uses it.
     */
    @Autowired
    private DeviceOnlineMessageServiceImpl deviceOnlineMessageService;

    @PostMapping("configOnlineMessage")
    public Result<?> configOnlineMessage(@RequestBody List<DeviceOnlineMessageDto> deviceOnlineMessageDtos){
        // Unlike the other endpoints here, this one logs nothing before delegating.
        return messageApiService.configOnlineMessage(deviceOnlineMessageDtos);
    }

    @PostMapping("getOnlineMessage")
    public Result<?> getOnlineMessage(@RequestBody List<String> deviceIds){
        LOGGER.info("getOnlineMessage deviceIds[{}]", deviceIds);
        try {
            // The device id list is passed as given, including empty. A null return from the
            // service throws NullPointerException on size() and becomes a failure.
            List<DeviceOnlineMessageDto> onlineMessageDtos = deviceOnlineMessageService.getByDeviceIds(deviceIds) ;
            // The total is the list length, not a separate count. For example, two device ids with
            // three stored messages give total 3. No paging is applied.
            return Result.newSuccess(new QueryResult<>(onlineMessageDtos, onlineMessageDtos.size()));
        } catch (Exception e) {
            // The exception is neither logged nor rethrown, so only its message, possibly null,
            // reaches the client.
            return Result.newFaild(e.getMessage());
        }
    }

    @GetMapping("getOnlineMessageByDeviceId")
    public Result<?> getOnlineMessageByDeviceId(@RequestParam String deviceId) {
        LOGGER.info("getOnlineMessageByDeviceId deviceId[{}]", deviceId);
        return messageApiService.getOnlineMessageByDeviceId(deviceId);
    }


    @PostMapping("deleteOnlineMessage")
    public Result<?> deleteOnlineMessage(@RequestBody List<String> deviceIds){
        LOGGER.info("deleteOnlineMessage deviceIds[{}]", deviceIds);
        try {
            // Unlike the batch delete in the all-config controller, an empty list is not filtered
            // out here. What happens on empty input depends on the service.
            deviceOnlineMessageNoDubboService.delete(deviceIds);
            return Result.newSuccess();
        }catch (Exception e){
            return Result.newFaild(e.getMessage());
        }
    }


    /**
     * This update is exposed as a GET with a required id. The request carries no payload, so only
     * the id selects what changes.
     */
    @GetMapping("updateOnlineMessageById")
    public Result<?> updateOnlineMessageById(@RequestParam Long id){
        LOGGER.info("updateOnlineMessageById id[{}]", id);
        return messageApiService.updateOnlineMessageById(id);
    }

    /**
     * send is a primitive boolean and required. Spring converts values such as "true" or "false",
     * and a missing or unconvertible value is rejected before the method runs.
     */
    @GetMapping("getOnlineMessageBySend")
    public Result<?> getOnlineMessageBySend(@RequestParam String deviceId,
                                            @RequestParam boolean send){
        LOGGER.info("getOnlineMessageBySend deviceId[{}],send[{}]", deviceId, send);
        return messageApiService.getOnlineMessageBySend(deviceId, send);
    }
}
