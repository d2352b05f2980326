/*
 * Spring-managed in-memory Guava cache mapping string keys to DeviceRelationDto. Entries expire
 * six hours after being written, and the cache holds at most one million of them.
 */
package com.valdanix.device.config.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.valdanix.device.config.api.dto.DeviceRelationDto;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
public class ExtendMasterCache {

    /**
     * The concurrency level of 16 sets Guava's internal segment count for concurrent writers.
     */
    private Cache<String, DeviceRelationDto> extendMasterCache = CacheBuilder.newBuilder()
        .maximumSize(1 * 1000 * 1000).concurrencyLevel(16).expireAfterWrite(6, TimeUnit.HOURS).build();


    public DeviceRelationDto get(String key) {
        return extendMasterCache.getIfPresent(key);
    }

    public void put(String key, DeviceRelationDto value) {
        // This is an identity check, so putting the same instance again leaves its six-hour expiry
        // timer unchanged; a null value for an absent key also returns here.
        if (value == extendMasterCache.getIfPresent(key))
            return;

        extendMasterCache.put(key, value);
    }

    public void remove(String key) {
        extendMasterCache.invalidate(key);
    }

    public boolean containsKey(String key) {
        // An expired entry counts as absent.
        return extendMasterCache.getIfPresent(key) != null;
    }
}
