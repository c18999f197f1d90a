/*
 * Carries one ticket order as Gson reads it: order number, ticket name and count, payment, an int
 * status code and two Long timestamps, exposed through getters only.
 */
package com.fy.scenic.bean;

/**
 * One ticket order of the store (Gson).
 */
public class TicketOrderBean {

    private String orderNo;
    private String ticketName;
    /**
     * Boxed fields stay null when the JSON leaves them out, while status then keeps its default of
     * 0.
     */
    private Integer ticketNum;
    private Double payment;
    private int status;
    private Long enterDate;
    private Long createTime;

    public String getOrderNo() {
        return orderNo;
    }

    public String getTicketName() {
        return ticketName;
    }

    public Integer getTicketNum() {
        return ticketNum;
    }

    public Double getPayment() {
        return payment;
    }

    public int getStatus() {
        return status;
    }

    public Long getEnterDate() {
        return enterDate;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
