package com.valdanix.device.util.rest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.dto.Result;

import javax.net.ssl.SSLContext;

import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.io.HttpClientConnectionManager;
import org.apache.hc.client5.http.ssl.DefaultClientTlsStrategy;
import org.apache.hc.core5.ssl.SSLContexts;
import org.apache.hc.core5.util.Timeout;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

// RestTemplate Http协议工具类，使用HttpClient实现，单例
public class RestTemplateUtils {
    public static RestTemplate getInstance() {
        return SingletonRestTemplate.INSTANCE;
    }

    // 使用静态类实现单例
    private static class SingletonRestTemplate {
        private static final int TIMEOUT = 30 * 1000; // 连接超时和socket超时时间设置
        private static final RestTemplate INSTANCE; // 定义单例类属性

        static {
            try {
                INSTANCE = new RestTemplate(getClientHttpRequestFactory());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // 创建ClientHttpRequestFactory
        private static ClientHttpRequestFactory getClientHttpRequestFactory() throws Exception {
            // 设置超时时间
            final Timeout timeout = Timeout.ofMilliseconds(TIMEOUT);
            final RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectionRequestTimeout(timeout) // setConnectionRequestTimeout如果没有可用连接，则超时
                    .setConnectTimeout(timeout)// 连接超时
                    .setResponseTimeout(timeout)// 套接字超时
                    .build();
            // 创建HttpClient
            final HttpClient httpClient = HttpClients.custom()
                    .setDefaultRequestConfig(requestConfig)
                    .setConnectionManager(connManager())
                    .build();

            return new HttpComponentsClientHttpRequestFactory(httpClient); // HttpComponentsClientHttpRequestFactory：使用HttpClient，支持HTTPS
        }

        // 创建连接管理器，HTTPS按JVM信任库校验证书和主机名。
        private static HttpClientConnectionManager connManager() throws Exception {
            final SSLContext sslContext = SSLContexts.createSystemDefault();
            final DefaultClientTlsStrategy tlsStrategy = new DefaultClientTlsStrategy(sslContext);
            return PoolingHttpClientConnectionManagerBuilder.create().setTlsSocketStrategy(tlsStrategy).build();
        }
    }

    /**
     * 构建基本Http请求头
     * @return HttpHeaders
     */
    private static HttpHeaders getDefaultHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/json; charset=UTF-8");
        headers.add("Content-Encoding", "UTF-8");
        headers.add("Accept", "application/json");
        return headers;
    }

    /**
     * Get请求
     * @param url 网址
     * @return JSONObject
     */
    public static JSONObject get(String url) {
        return JSON.parseObject(getInstance().getForObject(url, String.class));
    }

    /**
     * Get请求
     * @param url 网址
     * @param params 参数列表
     * @return JSONObject
     */
    public static JSONObject get(String url, String... params) {
        return JSON.parseObject(getInstance().getForObject(url, String.class, params));
    }

    /**
     * Get请求
     * @param url 网址
     * @param headers 请求头
     * @return JSONObject
     */
    public static JSONObject get(String url, HttpHeaders headers) {
        HttpEntity<String> entity = new HttpEntity<>(headers);
        ResponseEntity<String> result = getInstance().exchange(url, HttpMethod.GET, entity, String.class);
        String body = result.getBody();
        return JSON.parseObject(body);
    }

    /**
     * Get请求
     * @param url 网址
     * @return Result
     */
    public static Result getFromAcs(String url) {
        return getInstance().getForObject(url, Result.class);
    }

    /**
     * DELETE请求
     * @param url 网址
     * @return JSONObject
     */
    public static JSONObject delete(String url) {
        getInstance().delete(url);
        return null;
    }

    /**
     * 带Header的DELETE请求
     * @param url 网址
     * @param headers 请求头
     * @return JSONObject
     */
    public static JSONObject delete(String url, HttpHeaders headers) {
        HttpEntity<String> requestEntity = new HttpEntity<String>(null, headers);
        ResponseEntity<String> responseEntity = getInstance().exchange(url, HttpMethod.DELETE, requestEntity, String.class);
        return JSON.parseObject(responseEntity.getBody());
    }

    /**
     * Post请求
     * @param url 网址
     * @param data 请求体Json数据
     * @param <T> 数据类型泛型
     * @return JSONObject
     */
    public static <T> JSONObject post(String url, T data) {
        HttpHeaders headers = getDefaultHeaders();
        HttpEntity<T> formEntity = new HttpEntity<T>(data, headers);
        return JSON.parseObject(getInstance().postForObject(url, formEntity, String.class));
    }

    /**
     * 带Header的Post请求
     * @param url 网址
     * @param data 请求体json数据
     * @param headers 请求头
     * @param <T> 数据类型泛型
     * @return JSONObject
     */
    public static <T> JSONObject post(String url, T data, HttpHeaders headers) {
        HttpEntity<T> formEntity = new HttpEntity<T>(data, headers);
        return JSON.parseObject(getInstance().postForObject(url, formEntity, String.class));
    }

    /**
     * 带Header的Post请求（带参数->Result）
     * @param url 网址
     * @param data 请求体json数据
     * @param headers 请求头
     * @param <T> 数据类型泛型
     * @return Result
     */
    public static <T> Result postToAcs(String url, T data, HttpHeaders headers) {
        HttpEntity<T> formEntity = new HttpEntity<T>(data, headers);
        return getInstance().postForObject(url, formEntity, Result.class);
    }

    /**
     * 使用默认请求头的Post请求
     * @param url 网址
     * @param data 请求体json数据
     * @return Result
     */
    public static Result postToAcs(String url, Object data) {
        HttpHeaders headers = getDefaultHeaders();
        HttpEntity formEntity = new HttpEntity(data, headers);
        return getInstance().postForObject(url, formEntity, Result.class);
    }

    /**
     * 表单数据的Post请求（application/x-www-form-urlencoded）
     * @param url 网址
     * @param data 表单数据
     * @return JSONObject
     * @throws Exception 异常
     */
    public static JSONObject postFormData(String url, MultiValueMap<String, String> data) throws Exception {
        HttpHeaders headers = getDefaultHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, String>> formEntity = new HttpEntity<>(data, headers);
        return JSON.parseObject(getInstance().postForObject(url, formEntity, String.class));
    }

    /**
     * Post请求
     * @param url 网址
     * @param data 请求体对象json数据
     * @param headers 请求头
     * @param clazz 返回值类型
     * @param <T> 数据类型泛型
     * @param <K> 返回值类型泛型
     * @return K
     */
    public <T, K> K post(String url, T data, HttpHeaders headers, Class<K> clazz) {
        HttpEntity<T> formEntity = new HttpEntity<T>(data, headers);
        return getInstance().postForObject(url, formEntity, clazz);
    }

    /**
     * Get请求
     * @param url 网址
     * @param clazz 返回值类型
     * @param <T> 返回值类型泛型
     * @return T
     */
    public static <T> T get(String url, Class<T> clazz) {
        return getInstance().getForObject(url, clazz);
    }

    /**
     * Get请求
     * @param url 网址
     * @param headers 请求头
     * @param clazz 返回值类型
     * @return T
     */
    public static <T> T get(String url, HttpHeaders headers, Class<T> clazz) {
        HttpEntity<String> entity = new HttpEntity<>(headers);
        ResponseEntity<String> result = getInstance().exchange(url, HttpMethod.GET, entity, String.class);
        String body = result.getBody();
        return JSON.parseObject(body, clazz);
    }
}
