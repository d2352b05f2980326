/*
 * Keeps an in-memory map from device id to its list of tenant id strings in a Guava cache capped
 * at 1,000,000 entries, each expiring one hour after its last write.
 */
package com.valdanix.device.alarm.data.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Service;

@Service
public class DeviceTenantCache {
    /**
     * guava cache
     */
    private Cache<String, List<String>> cache = null;

    {
        cache = CacheBuilder.newBuilder().maximumSize(1000000).concurrencyLevel(16)
                .expireAfterWrite(1, TimeUnit.HOURS).build();
    }

    public List<String> get(String deviceId) {
        return cache.getIfPresent(deviceId);
    }

    public void put(String deviceId, List<String> tennatIdList) {
        // Identity check: the write is skipped only when this exact list object is cached, so an
        // equal but distinct list is stored again and restarts its hour.
        if(tennatIdList != cache.getIfPresent(deviceId)){
            cache.put(deviceId, tennatIdList);
        }
    }

    public boolean containsKey(String deviceId) {
        return cache.getIfPresent(deviceId) != null;
    }
}
