/*
 * Gets an IBB808RunningNoService from DubboUtils, passing the caller's ZooKeeper address and a
 * fixed application name.
 */
package com.valdanix.bb808.data;

import com.valdanix.bb808.service.IBB808RunningNoService;
import com.valdanix.util.dubbo.DubboUtils;

public class SDK {
	/**
	 * Every reference this class obtains uses this one application name.
	 */
	private static final String APP_NAME = "bb808-data-provider";
	
	public static IBB808RunningNoService getService(String zookeeperAddress){
		return DubboUtils.getServcieReference(APP_NAME, zookeeperAddress, IBB808RunningNoService.class);
		
	}
}
