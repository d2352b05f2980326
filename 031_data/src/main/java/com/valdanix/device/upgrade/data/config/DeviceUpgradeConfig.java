/*
 * Gives other beans the platform file storage service. Each call to getPlatFss fetches it from FSS
 * using the ZooKeeper connect string.
 */
package com.valdanix.device.upgrade.data.config;

import com.valdanix.fss.FSS;
import com.valdanix.fss.IFileStorageService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DeviceUpgradeConfig {

	@Value("${zookeeper.connectString}")
	private String zkConnectString;
	
	/**
	 * 获取平台内置的文件存储服务
	 */
	public IFileStorageService getPlatFss(){
	    return FSS.getService(zkConnectString);
	}
	
}
