/*
 * Gives fallback factories a logger named after each concrete subclass and one shared failure
 * Result built from the API error code and the cause's message.
 */
package com.valdanix.device.upgrade.data.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFallbackFactory {
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    protected Result getDefaultResult(Throwable cause) {
        // The cause's message fills the format placeholder in the API error message, so a null
        // message is formatted as "null".
        return Result.newFaild(ErrorCode.API_ERROR.getCode(), String.format(ErrorCode.API_ERROR.getMessage(), cause.getMessage()));
    }
}
