/*
 * Downloads a stored file's raw bytes by file ID from a remote file service whose base address
 * comes from configuration. The RestTemplate is created after injection, so getFile needs init to
 * have run.
 */
package com.valdanix.device.upgrade.data.service.impl;

import java.io.IOException;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class FileReadServiceImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileReadServiceImpl.class);

    @Value("${address.plat.fss}")
    private String             fileServiceServer;
    
    private RestTemplate       restTemplate;
    
    @PostConstruct
    void init() {
        // Built after field injection so it exists before any getFile call.
        restTemplate = new RestTemplate();
    }

    class AcceptHeaderHttpRequestInterceptor
            implements ClientHttpRequestInterceptor {
        public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                ClientHttpRequestExecution execution) throws IOException {
            ClientHttpResponse resp = execution.execute(request, body);
            resp.getHeaders().setContentType(MediaType.APPLICATION_OCTET_STREAM);
            return resp;
        }
    }

    public byte[] getFile(String fileId) {
        // String.format fills %s with the ID, so fileId abc requests .../fss/download?fileId=abc.
        String url = fileServiceServer + "/fss/download?fileId=%s";
        LOGGER.info("getFile begin: url[{}] fileId[{}]", url, fileId);
        // 直接使用文件ID读取文件
        try {
            ResponseEntity<byte[]> res = restTemplate.getForEntity(String.format(url, fileId), byte[].class);
            
            // The default error handler throws on 4xx and 5xx, so this check handles the other
            // non-200 codes, such as 204.
            if(HttpStatus.OK != res.getStatusCode()){
                
                LOGGER.error("getFile error: http status code is [{}]", res.getStatusCode());
                return null;
            }
            
           return res.getBody();
        }catch(Exception e) {
            
            // Every failure is logged and returned as null, so callers must null-check instead of
            // catching.
            LOGGER.error(e.toString(), e);
        }
        
        return null;
    }
}
