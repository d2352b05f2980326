/*
 * Logs event, start and shutdown failures of a disruptor at error level and rethrows none of them.
 */
package com.valdanix.util.disruptor;

import com.lmax.disruptor.ExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * disruptor 事件处理异常: 只记录日志, 不向外抛出, 处理线程继续处理后续事件
 */
public class ValueEventExceptionHandler implements ExceptionHandler<Object> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ValueEventExceptionHandler.class);

    @Override
    public void handleEventException(Throwable ex, long sequence, Object event) {
        // The exception is passed after the two placeholder arguments, so SLF4J logs it with its
        // stack trace.
        LOGGER.error("process event error, sequence[{}] event[{}]", sequence, event, ex);
    }

    @Override
    public void handleOnStartException(Throwable ex) {
        LOGGER.error("disruptor start error", ex);
    }

    @Override
    public void handleOnShutdownException(Throwable ex) {
        LOGGER.error("disruptor shutdown error", ex);
    }
}
