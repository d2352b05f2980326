/*
 * Central cache contract over keys that hold either a hash of string fields or a set of serialized
 * objects.
 */
package com.valdanix.util.redis;

import java.util.Map;
import java.util.Set;

/**
 * 中心缓存服务
 */
public interface ICentralCacheService {

    boolean containsKey(String key);

    /**
     * 取哈希的全部字段
     */
    Map<String, String> getAll(String key);

    /**
     * 写哈希的一个字段, 值存为字符串, 值为 null 时不写
     */
    void putMapValue(String key, String field, Object value);

    /**
     * 取集合的全部成员, 没有时为空集合
     */
    <T> Set<T> getObjectsFromSet(String key, Class<T> clazz);

    void putObjectToSet(String key, Object value);
}
