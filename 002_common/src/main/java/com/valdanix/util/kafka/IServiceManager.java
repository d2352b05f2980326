/*
 * Registry of services; getAllService returns every registered one.
 */
package com.valdanix.util.kafka;

import java.util.Collection;

/**
 * 登记的服务
 */
public interface IServiceManager {

    void register(IService service);

    Collection<IService> getAllService();
}
