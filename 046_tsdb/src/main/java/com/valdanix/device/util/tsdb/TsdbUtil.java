/*
 * Holds a save-time check on epoch-millisecond timestamps, plus a plain te property with a getter
 * and setter.
 */
package com.valdanix.device.util.tsdb;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TsdbUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(TsdbUtil.class);

    private Double te;

    public static boolean isValidToSave(Long time) {
        // Times at or after the call moment plus five days are rejected and logged; earlier times,
        // past ones included, pass, and a null time throws on unboxing.
        Date maxValidDate = DateUtils.addDays(new Date(), 5);
        if (time >= maxValidDate.getTime()) {
            LOGGER.warn("not valid time: {}", time);
            return false;
        }
        return true;
    }

    public Double getTe() {
        return te;
    }

    public void setTe(Double te) {
        this.te = te;
    }
}
