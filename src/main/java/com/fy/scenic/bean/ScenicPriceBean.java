/*
 * Read-only price day with an id, the sale date as a Long and the day's price. todayPrice is a
 * primitive double, so a missing price reads 0.0. Because 0.0 is not negative, such a day counts
 * as open.
 */
package com.fy.scenic.bean;

/**
 * One day of a ticket's price calendar; a negative todayPrice marks a closed day (Gson). saleDay is filled by the client.
 */
public class ScenicPriceBean {

    private Integer id;
    private Long saleDate;
    private double todayPrice;
    private String saleDay;

    public Integer getId() {
        return id;
    }

    public Long getSaleDate() {
        return saleDate;
    }

    public double getTodayPrice() {
        return todayPrice;
    }

    public String getSaleDay() {
        return saleDay;
    }

    public void setSaleDay(String saleDay) {
        this.saleDay = saleDay;
    }
}
