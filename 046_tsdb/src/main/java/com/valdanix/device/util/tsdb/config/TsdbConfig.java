/*
 * Binds the tsdb properties into this Spring configuration through its setters and builds a TSDB
 * client from them. The client bean exists only when tsdb.accessKey is set, and it is built from
 * the access key, secret and endpoint.
 */
package com.valdanix.device.util.tsdb.config;

import com.baidubce.BceClientConfiguration;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.tsdb.TsdbClient;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
/**
 * prefix是自定义前缀，对应yaml和properties,去读定义的属性
 */
@ConfigurationProperties(prefix = "tsdb")
public class TsdbConfig {

    private String accessKey;

    private String accessSecret;

    private String endpoint;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Runs after property binding, so the three fields carry the configured values; an unset
     * secret or endpoint is passed on as null.
     */
    @Bean
    @ConditionalOnProperty(name = "tsdb.accessKey") // 必须配置了tsdb.accessKey
    public TsdbClient tsdbClient() {
        BceClientConfiguration config = new BceClientConfiguration().withCredentials(
                new DefaultBceCredentials(accessKey, accessSecret)).withEndpoint(endpoint);
        return new TsdbClient(config);
    }

}
