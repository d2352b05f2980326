/*
 * Builds date-based collection names by appending the day, formatted as yyyyMMdd, to the prefix
 * from DataBasePrefixConfig.
 */
package com.valdanix.device.alarm.data.service;

import com.valdanix.device.alarm.data.config.DataBasePrefixConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CollectionService {
	
	@Autowired
	private DataBasePrefixConfig dataBasePrefixConfig;
	
	public String getName(Date date){
		// A new SimpleDateFormat on each call, because that class is not thread-safe and this
		// service is a shared singleton. It formats in the JVM default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return dataBasePrefixConfig.getCollectionNamePrefix() + sdf.format(date);
	}

}
