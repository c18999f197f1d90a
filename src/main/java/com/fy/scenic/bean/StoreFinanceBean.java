/*
 * Holds a title and three money amounts as primitive doubles, each read and written through its
 * own accessor with no checks.
 */
package com.fy.scenic.bean;

public class StoreFinanceBean {

    /**
     * 标题
     */
    private String title;

    /**
     * 累计营业额
     */
    private double cashMoney;

    /**
     * 总计
     */
    private double expressMoney;

    /**
     * 待收票款
     */
    private double waitMoney;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Amounts are primitive doubles, so an unset one reads as 0.0, and binary rounding can show in
     * sums: 0.1 + 0.2 gives 0.30000000000000004.
     */
    public double getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(double cashMoney) {
        this.cashMoney = cashMoney;
    }

    public double getExpressMoney() {
        return expressMoney;
    }

    public void setExpressMoney(double expressMoney) {
        this.expressMoney = expressMoney;
    }

    public double getWaitMoney() {
        return waitMoney;
    }

    public void setWaitMoney(double waitMoney) {
        this.waitMoney = waitMoney;
    }
}
