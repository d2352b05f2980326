/*
 * Contract for passing an object on to be processed later.
 */
package com.valdanix.device.data.api.handler;

public interface AsyncHandler<T> {

    void asyncHandle(T t);
}
