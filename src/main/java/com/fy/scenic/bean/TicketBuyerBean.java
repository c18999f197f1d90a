/*
 * Holds one buyer's name, phone and certificate number as Gson fills them from an order's JSON;
 * the class offers getters only.
 */
package com.fy.scenic.bean;

/**
 * One buyer of a ticket order (Gson).
 */
public class TicketBuyerBean {

    private String name;
    private String phone;
    private String certificateNo;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCertificateNo() {
        return certificateNo;
    }
}
