/*
 * Read-only record of one checked ticket order: its orderNo, the ticket name and the store image.
 * Gson fills the fields by reflection.
 */
package com.fy.scenic.bean;

/**
 * One ticket order verified by the store's checkers (Gson).
 */
public class CheckTicketOrderBean {

    private String orderNo;
    private String ticketName;
    private String storeImage;

    public String getOrderNo() {
        return orderNo;
    }

    public String getTicketName() {
        return ticketName;
    }

    public String getStoreImage() {
        return storeImage;
    }
}
