/*
 * Holds one order as a LitePal table row and turns its numeric codes and time into display text.
 * Status and type codes 1 to 3 map to string resources looked up through a Context the caller
 * passes in, and other codes give an empty string; the order time is formatted by a date formatter
 * kept on each instance.
 */
package com.Garretec.MiPortalSAP.model;

import android.content.Context;

import com.Garretec.MiPortalSAP.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class Order extends DataSupport implements Serializable {

    private int id;
    private String orderName;
    private String deviceName;
    private String orderSerial;
    private String orderCounts;
    private String orderSerialList;
    private String orderPrice;
    private Date orderTime;
    private int orderStatus;
    private String orderSerialCountList;
   private int isRead;
    private int orderType;
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Status 1, 2 and 3 each pick their own resource; 0, negative or any other value falls through
     * to an empty string.
     */
    public String getOrderStatusString(Context context) {
        switch (orderStatus) {
            case 1:
                return context.getString(R.string.order_ing);
            case 2:
                return context.getString( R.string.order_finish);
            case 3:
                return context.getString(R.string.order_cancel);
        }
        return "";
    }
    /**
     * Type codes follow the same 1 to 3 scheme as status but point to their own resources; type 3
     * does not share status 3's resource.
     */
    public String getOrderTypeString(Context context) {
        switch (orderType) {
            case 1:
                return context.getString(R.string.make_order);
            case 2:
                return context.getString( R.string.call_service);
            case 3:
                return context.getString(R.string.order_cancel_fail);
        }
        return "";
    }
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }



    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderCounts() {
        return orderCounts;
    }

    public void setOrderCounts(String orderCounts) {
        this.orderCounts = orderCounts;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getOrderSerialCountList() {
        return orderSerialCountList;
    }

    public void setOrderSerialCountList(String orderSerialCountList) {
        this.orderSerialCountList = orderSerialCountList;
    }

    public String getOrderSerialList() {
        return orderSerialList;
    }

    public void setOrderSerialList(String orderSerialList) {
        this.orderSerialList = orderSerialList;
    }

    public Date getOrderTime() {
        return orderTime;
    }
    /**
     * Pattern MM-dd HH:mm writes month, day, hours and minutes with no year, e.g. 7 March 14:05
     * becomes 03-07 14:05, in the default time zone. Each Order holds its own formatter, and as a
     * non-transient field of a Serializable class it is serialized along with the record.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
    public String getOrderTimeString() {
        // A missing time gives an empty string instead of passing null to the formatter.
        if (orderTime == null)
            return "";
        return sdf.format(orderTime);
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
