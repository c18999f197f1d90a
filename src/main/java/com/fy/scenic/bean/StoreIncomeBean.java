/*
 * Read-only pair of a Long date and that day's amount. The amount is a primitive and reads 0.0 if
 * absent.
 */
package com.fy.scenic.bean;

/**
 * Store income of one day (Gson).
 */
public class StoreIncomeBean {

    private Long date;
    private double amount;

    public Long getDate() {
        return date;
    }

    public double getAmount() {
        return amount;
    }
}
