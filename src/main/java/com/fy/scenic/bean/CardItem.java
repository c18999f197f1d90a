/*
 * Plain mutable holder for one pager card: a title and four double amounts, all set through
 * setters rather than parsed from a response.
 */
package com.fy.scenic.bean;

/**
 * One card of the culture finance pager, filled by hand.
 */
public class CardItem {

    private String title;
    /**
     * The amounts are primitive doubles, so an unset card reads 0.0 for each of them. Being binary
     * doubles, they can carry rounding error and need formatting to fixed decimals before display.
     */
    private double saledAmount;
    private double discountAmount;
    private double paymentAmount;
    private double getAmount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getSaledAmount() {
        return saledAmount;
    }

    public void setSaledAmount(double saledAmount) {
        this.saledAmount = saledAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public double getGetAmount() {
        return getAmount;
    }

    public void setGetAmount(double getAmount) {
        this.getAmount = getAmount;
    }
}
