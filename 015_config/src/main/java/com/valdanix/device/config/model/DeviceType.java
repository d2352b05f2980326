/*
 * MongoDB document describing one device type and the options it offers: data types, interface
 * types, interface ids and baud rates, plus query and extensibility flags. Its fields match
 * DeviceTypeDto, with a string id and a creation time added. Documents are stored and loaded
 * through DeviceTypeDao.
 */
package com.valdanix.device.config.model;

import com.valdanix.device.config.dto.Code;
import com.valdanix.device.config.dto.IntCode;

import java.util.Date;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class DeviceType {
    /**
     * Set at construction, so a new document gets the current time unless the setter overrides it;
     * documents read back from the store carry their stored value.
     */
    private Date createTime = new Date();
    /**
     * This is the document id; saving another document with the same value replaces the stored
     * one.
     */
    @Id
    private String deviceTypeValue;
    private Code deviceType;
    private List<Code> dataTypeList;
    private List<IntCode> interfaceTypeList;
    private List<IntCode> interfaceIdList;
    private List<IntCode> baudRateList;
    /**
     * The flags are boxed, so they are null when a stored document lacks the field.
     */
    private Boolean needQueryData;
    private Boolean extensible;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getDeviceTypeValue() {
        return deviceTypeValue;
    }

    public void setDeviceTypeValue(String deviceTypeValue) {
        this.deviceTypeValue = deviceTypeValue;
    }

    public Code getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Code deviceType) {
        this.deviceType = deviceType;
    }

    public List<Code> getDataTypeList() {
        return dataTypeList;
    }

    public void setDataTypeList(List<Code> dataTypeList) {
        this.dataTypeList = dataTypeList;
    }

    public List<IntCode> getInterfaceTypeList() {
        return interfaceTypeList;
    }

    public void setInterfaceTypeList(List<IntCode> interfaceTypeList) {
        this.interfaceTypeList = interfaceTypeList;
    }

    public List<IntCode> getInterfaceIdList() {
        return interfaceIdList;
    }

    public void setInterfaceIdList(List<IntCode> interfaceIdList) {
        this.interfaceIdList = interfaceIdList;
    }

    public List<IntCode> getBaudRateList() {
        return baudRateList;
    }

    public void setBaudRateList(List<IntCode> baudRateList) {
        this.baudRateList = baudRateList;
    }

    public Boolean getNeedQueryData() {
        return needQueryData;
    }

    public void setNeedQueryData(Boolean needQueryData) {
        this.needQueryData = needQueryData;
    }

    public Boolean getExtensible() {
        return extensible;
    }

    public void setExtensible(Boolean extensible) {
        this.extensible = extensible;
    }
}
