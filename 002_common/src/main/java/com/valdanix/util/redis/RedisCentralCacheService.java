/*
 * Implements the cache on Redis through StringRedisTemplate, so every stored field and set member
 * is a string. Set members are written as JSON through fastjson and parsed back into the requested
 * class; String values are stored and read unchanged.
 */
package com.valdanix.util.redis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

import com.alibaba.fastjson.JSON;

/**
 * 基于 Redis 的中心缓存, 只在服务带有 spring-data-redis 时注册
 */
@Service
@ConditionalOnClass(StringRedisTemplate.class)
public class RedisCentralCacheService implements ICentralCacheService {

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Override
    public boolean containsKey(String key) {
        // hasKey gives a Boolean that can be null; comparing it with TRUE turns null into false.
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    @Override
    public Map<String, String> getAll(String key) {
        Map<String, String> all = new HashMap<>();
        // Copies the entries into a plain string map; a missing key gives an empty map.
        redisTemplate.opsForHash().entries(key).forEach((field, value) -> all.put((String) field, (String) value));
        return all;
    }

    @Override
    public void putMapValue(String key, String field, Object value) {
        if (value == null) {
            return;
        }
        // Stores String.valueOf, so 12 becomes "12" and true becomes "true".
        redisTemplate.opsForHash().put(key, field, String.valueOf(value));
    }

    @Override
    public <T> Set<T> getObjectsFromSet(String key, Class<T> clazz) {
        Set<T> objects = new HashSet<>();
        Set<String> members = redisTemplate.opsForSet().members(key);
        if (members != null) {
            for (String member : members) {
                // For String.class the member is returned raw, matching putObjectToSet, which
                // stores strings without JSON encoding.
                objects.add(clazz == String.class ? clazz.cast(member) : JSON.parseObject(member, clazz));
            }
        }
        return objects;
    }

    @Override
    public void putObjectToSet(String key, Object value) {
        // Must stay in step with getObjectsFromSet: strings are stored raw, everything else as
        // JSON.
        redisTemplate.opsForSet().add(key, value instanceof String ? (String) value : JSON.toJSONString(value));
    }
}
