package com.valdanix.device.cmd.service;

import java.util.Map;

/**
 * 命令发射接口
 */
public interface ICmdSendService {
    
    
    /***
     * 
     * @param deviceId
     * @param cmdView 中文命令名称
     * @param cmdName 设备驱动真正执行的命令字段
     * @param parm
     */
    public void send(String deviceId,String cmdView,String cmdName,Map<String,Object> parm);
}
