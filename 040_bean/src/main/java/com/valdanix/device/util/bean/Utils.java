/*
 * Guava argument checks for device queries that throw IllegalArgumentException with the messages
 * below, plus helpers that cap a time at the current moment.
 */
package com.valdanix.device.util.bean;

import com.google.common.base.Preconditions;

import java.util.Calendar;
import java.util.Date;

public class Utils {
	static final String ERR_GUID_NULL = "设备编码不可为空";
	static final String ERR_PAGE_INDEX_NULL = "分页查询时，页码不可为空";
	static final String ERR_PAGE_SIZE_NULL = "分页查询时，每页容量不可为空";
	
	static final String ERR_PAGE_INDEX = "分页查询时，开始页码须从 0 计数";
	static final String ERR_PAGE_SIZE_MIN = "分页查询时，每页容量须大于等于 1";
	static final String ERR_PAGE_SIZE_MAX = "分页查询时，每页容量最多 1000";
	static final String ERR_DATE_SPAN = "时间区间查询时，开始时间必须小于等于结束时间";

	public static void checkDeviceId(String deviceId) {
		Preconditions.checkArgument(deviceId != null, ERR_GUID_NULL);
		// Runs after the null check, so a null id fails with the message rather than a
		// NullPointerException.
		Preconditions.checkArgument(!deviceId.isEmpty(), ERR_GUID_NULL);
	}

	public static void checkDateSpanParams(Date begin, Date end) {
		// Null dates throw NullPointerException here, and equal begin and end times pass.
		checkDateSpanParams(begin.getTime(), end.getTime());
	}

	public static void checkDateSpanParams(long begin, long end) {
		Preconditions.checkArgument(begin <= end, ERR_DATE_SPAN);
	}

	/**
	 * Page index counts from 0 and page size must lie in 1..1000; nulls are rejected first so that
	 * unboxing cannot fail.
	 */
	public static void checkPageParam(Integer pageIndex, Integer pageSize) {
		Preconditions.checkArgument(pageIndex != null, ERR_PAGE_INDEX_NULL);
		Preconditions.checkArgument(pageSize != null, ERR_PAGE_SIZE_NULL);

		Preconditions.checkArgument(pageIndex >= 0, ERR_PAGE_INDEX);
		Preconditions.checkArgument(pageSize >= 1, ERR_PAGE_SIZE_MIN);
		Preconditions.checkArgument(pageSize <= 1000, ERR_PAGE_SIZE_MAX);
	}

	public static Date adjustTimeLessThanNow(Date date) {
		return date.getTime() < System.currentTimeMillis() ? date : Calendar
				.getInstance().getTime();
	}
	
	public static long adjustTimeLessThanNow(long timeMillis) {
		// A time equal to or after now becomes the current time, e.g. now plus 5000 ms returns
		// now.
		return timeMillis < System.currentTimeMillis() ? timeMillis : System.currentTimeMillis();
	}
}
