/*
 * Gson-filled, read-only record of one checked product order: orderId and orderNo identify it, and
 * title and picPath describe it. The boxed orderId is null when the response leaves it out.
 */
package com.fy.scenic.bean;

/**
 * One product order verified by the store's checkers, from getStoreEmployeeOrderCheckList (Gson).
 */
public class CheckProOrderBean {

    private Integer orderId;
    private String orderNo;
    private String title;
    private String picPath;

    public Integer getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTitle() {
        return title;
    }

    public String getPicPath() {
        return picPath;
    }
}
