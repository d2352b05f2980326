/*
 * STAND-IN: API of the file store service (FSS), another product. Written from its caller (hk-mq's
 * AlarmService): upload takes {deviceId, fileName, content (Base64)} and answers the stored file's id in ret.
 */
package com.valdanix.fss.data.api.service;

import java.util.Map;

import com.valdanix.dto.Result;

public interface IFileStoreApiService {

    Result<String> upload(Map<String, Object> map);
}
