/*
 * Sends firmware bytes to a remote file service as a multipart upload and builds download URLs
 * from a configured address pattern. upload returns the string the remote puts in its Result, and
 * it throws when the reply is missing or not successful. getUrl makes no remote call.
 */
package com.valdanix.device.upgrade.data.service.impl;

import com.alibaba.fastjson.JSON;
import com.valdanix.device.upgrade.data.config.UrlConfig;
import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Service
public class AcsPlatFileService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AcsPlatFileService.class);

    @Autowired
    private UrlConfig urlConfig;

    public String upload(String fileName, byte[] content) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        // Wrapping the bytes gives the multipart part the given file name; a plain
        // ByteArrayResource reports no file name.
        ByteArrayResource resource = new FileNameAwareByteArrayResource(fileName, content, null);
        MultiValueMap<String, Object> param = new LinkedMultiValueMap<>();
        param.add("file", resource);
        String apiAddress = urlConfig.getUploadFile();
        Result<String> result = RestTemplateUtils.getInstance().postForObject(apiAddress, param, Result.class);

        if (result == null) {
            LOGGER.error("result is null");
            throw new Exception("result is null");
        }
        if (Result.RC_SUCCESS != result.getRc()) {
            LOGGER.error("upload exception. {}", JSON.toJSONString(result));
            throw new Exception(result.getErr());
        }
        return result.getRet();
    }

    public String getUrl(String fileId) {
        String url = urlConfig.getDownloadFile();
        // The configured download address is a format pattern whose single placeholder receives
        // the file id, so a pattern ending in file/%s with id abc yields an address ending in
        // file/abc.
        url = String.format(url, fileId);
        return url;
    }
}
