/*
 * Read-only record of one coupon order: its title, its order number and the paid amount. The
 * amount is a boxed Double and is null when the response leaves it out.
 */
package com.fy.scenic.bean;

/**
 * One coupon-order record of the culture finance lists (Gson).
 */
public class CultureFinanceBean {

    private String title;
    private Double payment;
    private String orderNo;

    public String getTitle() {
        return title;
    }

    public Double getPayment() {
        return payment;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
