/*
 * Holds the string codes that name each supported device type, kept as constants in an interface.
 * That makes every field implicitly public, static and final. Each is a compile-time constant, so
 * code that reads one gets the literal copied into it, and changing a value means recompiling
 * every class that uses it. Most codes are five characters, and case is kept as written, so
 * "vehic" stays lowercase.
 */
package com.valdanix.das.common;

/**
 * 定义设备类型的静态值
 */
@SuppressWarnings("unused")
public interface DeviceTypes {

    /**
     * ET100设备
     */
    String DEVICE_TYPE_ET100 = "ET100";

    /**
     * 车载终端
     */
    String DEVICE_TYPE_VEHICLE = "vehic";

    /**
     * 地磅
     */
    String DEVICE_TYPE_WEIGH = "WEIGH";

    /**
     * Code for the XM device type. Like most entries here, it is five uppercase characters.
     */
    String DEVICE_TYPE_XM = "XMZZZ";

    /**
     * 污泥含水率分析仪
     */
    String DEVICE_TYPE_PEIQI = "PEIQI";

    /**
     * Code for the FHZL9 device type; the value is the same five characters as the name's suffix.
     */
    String DEVICE_TYPE_FHZL9 ="FHZL9";

    /**
     * 电能表
     */
    String DEVICE_TYPE_SAIGE="SAIGE";

    /**
     * 机器人
     */
    String DEVICE_TYPE_VEDHK="VEDHK";

    /**
     * Code for the VTXGC device type; the value matches the name's suffix exactly.
     */
    String DEVICE_TYPE_VTXGC="VTXGC";

    /**
     * 垃圾桶
     */
    String DEVICE_TYPE_DUSTBIN = "TRCAN";

    /**
     * 808车载终端
     */
    String DEVICE_TYPE_BB808 = "BB808";

    /**
     * 人员定位终端，808
     */
    String DEVICE_TYPE_STAFF808 = "ST808";

    /**
     * The value is the five-character "OPCSE", which is shorter than the OPCSER in the constant's
     * name.
     */
    String DEVICE_TYPE_OPCSER = "OPCSE";

    /**
     * BB809部标从表发送
     */
    String DEVICE_TYPE_BB809SUB_TX = "B9STX";

    /**
     * BB809部标从表接收
     */
    String DEVICE_TYPE_BB809SUB_RX = "B9SRX";

    /**
     * BB809部标，单板
     */
    String DEVICE_TYPE_BB809 = "BB809";

    /**
     * BB809部标，单板接收
     */
    String DEVICE_TYPE_BB809_RX = "BB9RX";

    /**
     * 智能网关(舱盖等)
     */
    String DEVICE_TYPE_AGWGW = "AGWGW";

    /**
     * 打印机
     */
    String DEVICE_TYPE_TOLEDO = "TOLED";

    /**
     * 可燃气体监测仪
     */
    String DEVICE_TYPE_GAS ="MBGAS";

    /**
     * 司机调査系统-考勤机
     */
    String DEVICE_TYPE_SJTC ="SJTCW";

    /**
     * 管道液位计
     */
    String DEVICE_TYPE_CULVT="CULVT";

    /**
     * DTU
     */
    String DEVICE_TYPE_DTU = "SCDTU";

    /**
     * RTU数据采集器
     */
    String DEVICE_TYPE_RTU = "RTUSE";

    /**
     * HJ212平台
     */
    String DEVICE_TYPE_HJT212 ="HJ212";

    /**
     * 空气
     */
    String DEVICE_TYPE_KELONG ="KLONG" ;

    /**
     * DTU远传水表
     */
    String DEVICE_TYPE_DTUSLY = "LYDTU";
    /**
     * 三流量DTU
     */
    String DEVICE_TYPE_DTUSLY2 = "DTSLY";

    /**
     * 液位计
     */
    String DEVICE_TYPE_FUCONG_LIQUD = "FCONG";

    /**
     * 液位计
     */
    String DEVICE_TYPE_NANCE_LIQUD = "NANCE";

    /**
     * 表计
     */
    String DEVICE_TYPE_HXT = "HXTTH";

   /**
    * 垃圾桶传感器
    */
    String DEVICE_TYPE_TRASHCAN = "TRASH";

    /**
     * 车辆综合通信
     */
    String DEVICE_TYPE_BGESR = "BGESR";

    /**
     * 水位计水质检测仪
    */
    String DEVICE_TYPE_JHWD = "JHWD";

    /**
     * RTU
     */
    String DEVICE_TYPE_MBRTU = "MBRTU";

    /**
     * 疏通车、吸粪车
     */
    String DEVICE_TYPE_YSDTC = "YSDTC";

    /**
     * 调压设备
     */
    String DEVICE_TYPE_TYDJJ = "TYDJJ";

    /**
     * 摄影机 传感器
     */
    String DEVICE_TYPE_SYJ = "SYJJJ";

    /**
     * dtu
     */
    String DEVICE_TYPE_DTUMB = "DTUMB";

    /**
     * 可燃气体探测仪
     */
    String DEVICE_TYPE_JK ="JKWAT";

    /**
     * 压力计
     */
    String DEVICE_TYPE_Y11 = "Y11SB";

    /**
     * RTU
     */
    String DEVICE_TYPE_ZHYT = "ZHYTX";

    /**
     * 用户表
     */
    String DEVICE_TYPE_XGB = "XGBBB";

    /**
     * Code for the QDHDZ device type. Any new code should differ from every other value here,
     * since two constants holding the same string cannot be told apart by value.
     */
    String DEVICE_TYPE_QDHDZ = "QDHDZ";

}
