/*
 * Read-only record of one product order line as parsed. It covers identity, order and refund
 * state, the buyer, the item, the money amounts, timestamps, the checker's name and delivery
 * details. Boxed fields are null when the response omits them, while the ints status, num and
 * postType read 0, so a 0 there can't be told apart from a missing value. The amounts mix types:
 * price, totalFee, payment and discountMoney are Doubles but postFee is a String, so any sum over
 * them needs postFee parsed first.
 */
package com.fy.scenic.bean;

/**
 * One product order line, used by every order screen (Gson). postFee is a decimal string.
 */
public class MyOrderBean {

    private Integer orderId;
    private String orderNo;
    /**
     * Order state and refund state are separate fields. refundStatus and refundId are boxed and
     * stay null for an order whose response carries no refund data.
     */
    private int status;
    private Integer refundStatus;
    private Integer refundId;
    private String refundReason;
    private Integer userId;
    private String title;
    private String picPath;
    private Double price;
    private int num;
    private Double totalFee;
    private Double payment;
    private String postFee;
    private Double discountMoney;
    /**
     * The three timestamps are boxed Longs, null when absent, so they need a null check before
     * formatting.
     */
    private Long orderCreated;
    private Long paymentTime;
    private Long consignTime;
    private String checkUserName;
    private int postType;
    private String receiverName;
    private String receiverMobile;
    private String receiverAddress;

    public Integer getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public Integer getRefundStatus() {
        return refundStatus;
    }

    public Integer getRefundId() {
        return refundId;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicPath() {
        return picPath;
    }

    public Double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public Double getTotalFee() {
        return totalFee;
    }

    public Double getPayment() {
        return payment;
    }

    public String getPostFee() {
        return postFee;
    }

    public Double getDiscountMoney() {
        return discountMoney;
    }

    public Long getOrderCreated() {
        return orderCreated;
    }

    public Long getPaymentTime() {
        return paymentTime;
    }

    public Long getConsignTime() {
        return consignTime;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public int getPostType() {
        return postType;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }
}
