/*
 * Static guards for REST request parameters: each check throws IllegalArgumentException through
 * Guava Preconditions with a Chinese message when a device id, time range or paging argument is
 * invalid. The three-argument checkTime first runs the two-argument one (nulls, non-negative
 * values, begin not after end, end at most one day ahead of the clock) and only then compares the
 * span with the allowed maximum.
 */
package com.valdanix.device.util.rest;

import com.google.common.base.Preconditions;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class ParamUtils {

    //REST接口通用
    private static final String ERR_DEVICE_ID_NULL      = "设备Id不可为空";

    private static final String ERR_DATE_SPAN           = "时间区间查询时，开始时间[%s]必须小于等于结束时间[%s]";

    private static final String ERR_DATE_END_TIME       = "时间区间查询时，结束时间不能超出未来24小时外";

    private static final String ERR_PAGE_INDEX_NULL     = "分页查询时，页码不可为空";

    private static final String ERR_PAGE_SIZE_NULL      = "分页查询时，每页容量不可为空";

    private static final String ERR_PAGE_INDEX          = "分页查询时，开始页码须从 0 计数";

    private static final String ERR_PAGE_SIZE_MIN       = "分页查询时，每页容量须大于等于 1";

    private static final String ERR_PAGE_SIZE_MAX       = "分页查询时，每页容量最多 1000";


    /*------------------------------ check device id ------------------------------*/

    public static void checkDeviceId(String deviceId) {
        Preconditions.checkArgument(deviceId != null, ERR_DEVICE_ID_NULL);
        // Runs only after the null check passes, so isEmpty cannot throw; an id of spaces still
        // passes.
        Preconditions.checkArgument(!deviceId.isEmpty(), ERR_DEVICE_ID_NULL);
    }


    /*------------------------------ check date span ------------------------------*/

    public static void checkDateSpan(Date begin, Date end) {
        // Compares epoch milliseconds; a null Date throws NullPointerException here rather than an
        // argument error.
        checkDateSpan(begin.getTime(), end.getTime());

    }

    public static void checkDateSpan(long beginTime, long endTime) {
        String msg = ERR_DATE_SPAN;
        // The message is formatted on every call, even when the range is valid.
        msg = String.format(msg, beginTime, endTime);
        Preconditions.checkArgument(beginTime <= endTime, msg);
    }

    public static void checkTime(Long beginTime, Long endTime,Duration duration) {

        // Must come first so the subtraction below gets non-null values with endTime not below
        // beginTime.
        checkTime(beginTime,endTime);

        String msg = "最大允许时间跨度为%s, now range:%s beginTime:%s endTime:%s ";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        // Example: begin 0, end 7200000 gives PT2H, which passes against a PT2H limit because
        // equality is allowed.
        Duration nowDuration = Duration.ofMillis(endTime-beginTime);



        msg = String.format(msg, duration.toString(),nowDuration.toString(),sdf.format(new Date(beginTime)),sdf.format(new Date(endTime)));

        Preconditions.checkArgument(nowDuration.compareTo(duration) <= 0, msg);
    }

    public static void checkTime(Long beginTime, Long endTime) {
        Preconditions.checkArgument(beginTime != null, "开始时间不可为空");
        Preconditions.checkArgument(endTime != null, "结束时间不可为空");
        Preconditions.checkArgument(beginTime >= 0, "非法的开始时间:" + beginTime);
        Preconditions.checkArgument(endTime >= 0, "非法的结束时间:" + endTime);

        String msg = ERR_DATE_SPAN;
        msg = String.format(msg, beginTime, endTime);
        Preconditions.checkArgument(beginTime <= endTime, msg);

        checkEndTime(endTime);
    }

    /*------------------------------ check page ------------------------------*/

    public static void checkPage(Integer pageIndex, Integer pageSize) {

        Preconditions.checkArgument(pageIndex != null, ERR_PAGE_INDEX_NULL);
        Preconditions.checkArgument(pageSize != null, ERR_PAGE_SIZE_NULL);
        // Pages count from zero.
        Preconditions.checkArgument(pageIndex >= 0, ERR_PAGE_INDEX);
        Preconditions.checkArgument(pageSize >= 1, ERR_PAGE_SIZE_MIN);
        Preconditions.checkArgument(pageSize <= 1000, ERR_PAGE_SIZE_MAX);

    }

    /*------------------------------ others ------------------------------*/

    public static void checkEndTime(long endTime) {
        // 86400000 milliseconds, which fits in an int.
        int dayInMillis = 1000 * 60 * 60 * 24;
        long now = System.currentTimeMillis();
        // An end exactly one day ahead passes and one millisecond later fails; any past end time
        // passes.
        Preconditions.checkArgument(endTime - now <= dayInMillis, ERR_DATE_END_TIME);
    }

}
