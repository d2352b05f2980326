/*
 * Declares firmware operations: storing an uploaded firmware file, given either as a file object
 * or as Base64 content, and looking up firmware by device type and version.
 */
package com.valdanix.device.upgrade.data.service;

import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;

public interface IDeviceFirmwareService {

  /**
   * 文件上传
   */
  void upload(DeviceFirmwareFileDto file);

  /**
   * Overload for Base64-encoded firmware content.
   */
  void upload(DeviceFirmwareFileBase64Dto file);

  /**
   * 根据设备类型和固件版本查询
   */
  DeviceFirmwareDto getByDeviceTypeAndFwVersion(String deviceType, String fwVersion);

}
