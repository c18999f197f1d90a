/*
 * Read-only ledger entry: an int change type and its name, a long change time, the order number,
 * the pay type and three double amounts for store, total and service money. Every number is a
 * primitive, so any absent value reads 0 rather than null.
 */
package com.fy.scenic.bean;

/**
 * One entry of the store ledger (Gson).
 */
public class StoreMoneyBean {

    private int changeType;
    private String changeTypeName;
    private long changeTime;
    private String orderNo;
    private String payType;
    private double storeMoney;
    private double totalMoney;
    private double serviceMoney;

    public int getChangeType() {
        return changeType;
    }

    public String getChangeTypeName() {
        return changeTypeName;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayType() {
        return payType;
    }

    public double getStoreMoney() {
        return storeMoney;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public double getServiceMoney() {
        return serviceMoney;
    }
}
