/*
 * Declares an OpenFeign HTTP client that fetches the tenant records bound to a device, aimed at
 * the service named by the feign.acs-plat.device-tenant property.
 */
package com.valdanix.device.alarm.data.fegin;

import com.valdanix.device.config.api.dto.DeviceTenantDto;
import com.valdanix.device.config.api.service.IDeviceTenantApiService;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Component
@FeignClient("${feign.acs-plat.device-tenant}")
public interface DeviceTenantFeginService extends IDeviceTenantApiService {

	/**
	 * Sends a GET to getByDeviceId with deviceId as a query parameter and decodes the body into a
	 * Result that wraps the tenant list.
	 */
	@GetMapping(value = "getByDeviceId")
    Result<List<DeviceTenantDto>> getByDeviceId(@RequestParam("deviceId") String deviceId);
}
