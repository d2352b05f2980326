/*
 * Stores relations between devices and extended devices, with two caches in front of the DAO.
 * Lookups by a device-and-interface pair fill an in-memory two-level map keyed by deviceId and
 * then interfaceId, and deletes evict from that map and from ExtendMasterCache before removing
 * rows. Lookups by extended device id go through ExtendMasterCache and return the newest relation
 * by create time. save updates neither cache, so an entry that is already cached keeps its old
 * value until it is deleted.
 */
package com.valdanix.device.config.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.device.config.api.dto.DeviceRelationDto;
import com.valdanix.device.config.cache.ExtendMasterCache;
import com.valdanix.device.config.dao.DeviceRelationDao;
import com.valdanix.device.config.model.DeviceRelation;
import com.valdanix.device.config.service.IDeviceRelationService;
import com.valdanix.device.util.bean.BeanUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceRelationServiceImpl implements IDeviceRelationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceRelationServiceImpl.class);
	
	@Autowired
	private DeviceRelationDao relationDao;
	
	/**
	 * Keyed first by deviceId, then by interfaceId. It holds only successful lookups, so missing
	 * or ambiguous pairs query the database again on every call.
	 */
	private Map<String, Map<Integer, DeviceRelationDto>> cachedMap = Maps.newConcurrentMap();
	
	@Autowired
	private ExtendMasterCache extendMasterCache;

	@Override
	public void save(List<DeviceRelationDto> dtoList) {
		
		if (CollectionUtils.isEmpty(dtoList)) {
			return;
		}
		
		List<DeviceRelation> list = Lists.newArrayList();
		DeviceRelation to = null;
		for (DeviceRelationDto from : dtoList) {
			to = new DeviceRelation();
			to.setDeviceId(from.getDeviceId());
			to.setInterfaceId(from.getInterfaceId());
			to.setExtendDeviceType(from.getExtendDeviceType());
			to.setExtendDeviceId(from.getExtendDeviceId());
			// Stamped with the save time. getByExtendDeviceId uses this value to pick the newest
			// relation.
			to.setCreateTime(new Date());
			list.add(to);
		}
		
		relationDao.saveAll(list);
	}

	@Override
	public List<DeviceRelationDto> getByDeviceId(String deviceId) {
		
		List<DeviceRelation> list = relationDao.getByDeviceId(deviceId);
		// Returns null rather than an empty list. This path neither reads nor fills the cache.
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}
		
		List<DeviceRelationDto> dtoList = Lists.newArrayList();
		DeviceRelationDto to = null;
		for (DeviceRelation from : list) {
			to = new DeviceRelationDto();
			to.setDeviceId(from.getDeviceId());
			to.setInterfaceId(from.getInterfaceId());
			to.setExtendDeviceType(from.getExtendDeviceType());
			to.setExtendDeviceId(from.getExtendDeviceId());
			dtoList.add(to);
		}
		
		return dtoList;
	}

	@Override
	public DeviceRelationDto getByDeviceInterface(String deviceId, Integer interfaceId) {
		
		// A cache hit returns the same DTO instance to every caller.
		DeviceRelationDto cache = getFromCache(deviceId, interfaceId);
		if (cache != null) {
			return cache;
		}
		
		DeviceRelation param = null;
		try {
			List<DeviceRelation> list = relationDao.getByDeviceIdAndInterfaceId(deviceId, interfaceId);
			// Zero rows, or more than one (for example 3), gives null, and the result is not
			// cached.
			if (CollectionUtils.isEmpty(list)) {
				LOGGER.error("no config of relation for deviceId[{}] interfaceId[{}]", deviceId, interfaceId);
				return null;
			}
			
	 		if (list.size() > 1) {
				LOGGER.error("more config of relation for deviceId[{}] interfaceId[{}] records number[{}]", deviceId, interfaceId, list.size());
				return null;
			}
	 		
	 		param = list.get(0);
		} catch (Exception e) {
			// Any DAO failure is logged with its stack trace and gives null instead of
			// propagating.
			LOGGER.error(e.toString(), e);
			return null;
		}
		
		LOGGER.info("got config of relation from db for deviceId[{}] interfaceId[{}]", deviceId, interfaceId);
		DeviceRelationDto dto = new DeviceRelationDto();
		dto.setDeviceId(param.getDeviceId());
		dto.setInterfaceId(param.getInterfaceId());
		dto.setExtendDeviceType(param.getExtendDeviceType());
		dto.setExtendDeviceId(param.getExtendDeviceId());
		// The inner map for a device is created on the first successful lookup, and later
		// interfaces of the same device are added to it.
		Map<Integer, DeviceRelationDto> interfaceMap = cachedMap.computeIfAbsent(deviceId, key -> Maps.newConcurrentMap());
		interfaceMap.put(interfaceId, dto);
		return dto;
	}

	private DeviceRelationDto getFromCache(String deviceId, Integer interfaceId) {
		
		// Returns null when either the device level or the interface level is missing.
		Map<Integer, DeviceRelationDto> interfaceMap = cachedMap.get(deviceId);
		if (interfaceMap == null) {
			return null;
		}
		
		if (!interfaceMap.containsKey(interfaceId)) {
			return null;
		}
		
		return interfaceMap.get(interfaceId);
	}

	@Override
	public void delete(String deviceId) {
		// The whole device entry, and the entries of its extended devices, are evicted before the
		// rows are deleted, so later lookups go back to the database.
		cachedMap.remove(deviceId);
		for (DeviceRelation item : relationDao.getByDeviceId(deviceId)) {
			extendMasterCache.remove(item.getExtendDeviceId());
		}
		relationDao.deleteByDeviceId(deviceId);
	}

	@Override
	public void deleteByInterface(String deviceId, Integer interfaceId) {
		
		// Only the interface entry is removed. The device's inner map stays, even if it is now
		// empty. The extended devices of the deleted rows are evicted from ExtendMasterCache below.
		Map<Integer, DeviceRelationDto> interfaceMap = cachedMap.get(deviceId);
		if (interfaceMap != null) {
			interfaceMap.remove(interfaceId);
		}
		List<DeviceRelation> list = relationDao.getByDeviceIdAndInterfaceId(deviceId, interfaceId);
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		for (DeviceRelation item : list) {
			extendMasterCache.remove(item.getExtendDeviceId());
			relationDao.delete(item);
		}
	}

	@Override
	public DeviceRelationDto getByExtendDeviceId(String extendDeviceId) throws Exception {

		// A cached entry is returned without querying the database.
		if( extendMasterCache.containsKey(extendDeviceId) ){
			return extendMasterCache.get(extendDeviceId);
		}
		
		// When several relations share one extendDeviceId, the most recently created row wins.
		DeviceRelation entity = relationDao.getFirstByExtendDeviceIdOrderByCreateTimeDesc(extendDeviceId);
		// A miss is not cached, so it queries again on each call.
		if(entity == null ){
			return null;
		}
		// A BeanUtil copy failure propagates to the caller through the throws clause, unlike the
		// other lookups.
		DeviceRelationDto dto = BeanUtil.copy(entity, DeviceRelationDto.class);
		extendMasterCache.put(extendDeviceId, dto);
		return dto;
	}
	
}
