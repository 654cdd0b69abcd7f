/*
 * Keeps one device record as a LitePal table row: identifiers, versions, vendor data, bind time,
 * consumable details and flags, each reached through a plain getter and setter. The static
 * findByDid reads the database and returns the first row whose did equals the given number, or
 * null. toString writes every field into one line, with the byte array spelled out element by
 * element. Instances are Serializable, so a whole record can be written out or handed over as one
 * object.
 */
package com.Garretec.MiPortalSAP.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 已绑定设备
 */
public class EGetDevice extends DataSupport implements Serializable {
    public final static  int EGT_VERSION = 9;
    public final static String EGT_VERSION_STR = "0902";

    private int id;//id
    /**
     * did defaults to 0 until set, and findByDid treats 0 as no device, so a record with an unset
     * did cannot be found through it.
     */
    private int did;//设备id
    private int uid;//用户id
    private String dmac;//设备的mac地址
    private String deviceType;//设备类型
    private String deviceVersion;//设备版本
    private String protocolVersion;//协议版本
    private String deviceModel;//设备型号
    private String companyType;//产商型号
    private String companySerialNum;//产商序列号
    private String deviceName;//设备名称
    private String ip;//设备IP
    private String customModel;//定制码
    private String firmwareMarking;//固件标识
    private int recoverVersion;	//	数据恢复版本号
    private int configFlag;//	是否不需要重连
    private String orderMarking;// 制单标识
    private Date bindDate;//绑定时间
    private String  goodsName;  // 耗材名称
    private String  goodsPictureURL;    // 耗材图片
    private String  goodsPrice;     // 耗材单价
    private String    userMarking;//用户标识
    private boolean	isLowPower;	//是否开启了低电量预警
    private byte[] deviceSpecial;   //特殊单片机标识
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getFirmwareMarking() {
        return firmwareMarking;
    }

    public void setFirmwareMarking(String firmwareMarking) {
        this.firmwareMarking = firmwareMarking;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getCompanySerialNum() {
        return companySerialNum;
    }

    public void setCompanySerialNum(String companySerialNum) {
        this.companySerialNum = companySerialNum;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getCustomModel() {
        return customModel;
    }

    public void setCustomModel(String customModel) {
        this.customModel = customModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getConfigFlag() {
        return configFlag;
    }

    public void setConfigFlag(int configFlag) {
        this.configFlag = configFlag;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPictureURL() {
        return goodsPictureURL;
    }

    public void setGoodsPictureURL(String goodsPictureURL) {
        this.goodsPictureURL = goodsPictureURL;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes this
     * record too.
     */
    public byte[] getDeviceSpecial() {
        return deviceSpecial;
    }

    /**
     * Keeps the caller's array reference as is; a null argument leaves the field null.
     */
    public void setDeviceSpecial(byte[] deviceSpecial) {
        this.deviceSpecial = deviceSpecial;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The setter drops the is prefix: isLowPower() reads and setLowPower(...) writes the
     * isLowPower field.
     */
    public boolean isLowPower() {
        return isLowPower;
    }

    public void setLowPower(boolean lowPower) {
        isLowPower = lowPower;
    }

    /**
     * Returns the stored Date object; because Date is mutable, changing it through this reference
     * alters the record's bind time.
     */
    public Date getBindDate() {
        return bindDate;
    }

    public void setBindDate(Date bindDate) {
        this.bindDate = bindDate;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDmac() {
        return dmac;
    }

    public void setDmac(String dmac) {
        this.dmac = dmac;
    }

    public String getOrderMarking() {
        return orderMarking;
    }

    public void setOrderMarking(String orderMarking) {
        this.orderMarking = orderMarking;
    }

    public int getRecoverVersion() {
        return recoverVersion;
    }

    public void setRecoverVersion(int recoverVersion) {
        this.recoverVersion = recoverVersion;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserMarking() {
        return userMarking;
    }

    public void setUserMarking(String userMarking) {
        this.userMarking = userMarking;
    }


    /**
     * Looks up a device by did: zero returns null with no query; otherwise it runs a where clause
     * built by string concatenation, e.g. did 42 gives "did=42", and returns the first matching
     * row or null if none.
     */
    public static final EGetDevice findByDid(int did) {
        if (did == 0)
            return null;
        // Because did is an int, the concatenated clause holds only its decimal digits and an
        // optional minus sign.
        List<EGetDevice> list = DataSupport.where("did=" + did).find(EGetDevice.class);
        // An empty result list is answered with null, so callers must check the value before using
        // it.
        if (list.size() == 0)
            return null;
        // When several rows share a did, only the first in the order the query returns them is
        // used.
        return list.get(0);
    }

    @Override
    public String toString() {
        // Objects print through their own toString and null fields appear as the text null;
        // Arrays.toString turns the byte array into a bracketed list such as [1, 2], or null when
        // unset.
        return "EGetDevice{" +
                "bindDate=" + bindDate +
                ", id=" + id +
                ", did=" + did +
                ", dmac='" + dmac + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ",goodsPictureURL='" + goodsPictureURL + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", companyType='" + companyType + '\'' +
                ", companySerialNum='" + companySerialNum + '\'' +
                ", customModel='" + customModel + '\'' +
                ", firmwareMarking='" + firmwareMarking + '\'' +
                ", recoverVersion=" + recoverVersion +
                ", ip='" + ip + '\'' +
                ", configFlag=" + configFlag +
                ", uid=" + uid +
                ", userMarking='" + userMarking + '\'' +
                ", orderMarking='" + orderMarking + '\'' +
                ", isLowPower=" + isLowPower +
                ", deviceSpecial=" + Arrays.toString(deviceSpecial) +
                '}';
    }
}
