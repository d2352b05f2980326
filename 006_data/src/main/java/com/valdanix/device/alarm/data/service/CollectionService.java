/*
 * Builds a per-day collection name: device_alarm followed by the date as yyyyMMdd in the JVM
 * default time zone.
 */
package com.valdanix.device.alarm.data.service;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class CollectionService {
	
	public static String getName(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		return "device_alarm" + sdf.format(date);
	}
}
