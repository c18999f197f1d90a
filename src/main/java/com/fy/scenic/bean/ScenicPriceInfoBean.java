/*
 * Holds opening-time texts for the year, week and day, play times, a remark, a price image and
 * booking details, all as Strings, plus a list of ScenicPolicyBean entries. Every field is set and
 * read only through its own accessor, with no checks or conversion, so an unset field reads as
 * null.
 */
package com.fy.scenic.bean;

import java.util.List;

public class ScenicPriceInfoBean {
    private String yearOpenTime; //年度
    private String weekOpenTime; //每周
    private String dayOpenTime;  //每天
    private String playTimes;
    private String remark;
    private String priceImage;
    private String bookDetails;
    /**
     * storeId is a String here while the ticket beans hold it as Integer, so comparing ids across
     * them needs a conversion such as Integer.parseInt, which throws NumberFormatException on
     * non-numeric text.
     */
    private String storeId;     //区域id

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getYearOpenTime() {
        return yearOpenTime;
    }

    public void setYearOpenTime(String yearOpenTime) {
        this.yearOpenTime = yearOpenTime;
    }

    public String getWeekOpenTime() {
        return weekOpenTime;
    }

    public void setWeekOpenTime(String weekOpenTime) {
        this.weekOpenTime = weekOpenTime;
    }

    public String getDayOpenTime() {
        return dayOpenTime;
    }

    public void setDayOpenTime(String dayOpenTime) {
        this.dayOpenTime = dayOpenTime;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPriceImage() {
        return priceImage;
    }

    public void setPriceImage(String priceImage) {
        this.priceImage = priceImage;
    }

    public String getBookDetails() {
        return bookDetails;
    }

    public void setBookDetails(String bookDetails) {
        this.bookDetails = bookDetails;
    }

    /**
     * Returns the same list reference that was set, or null if none was.
     */
    public List<ScenicPolicyBean> getScenicPolicyList() {
        return scenicPolicyList;
    }

    public void setScenicPolicyList(List<ScenicPolicyBean> scenicPolicyList) {
        this.scenicPolicyList = scenicPolicyList;
    }

    /**
     * Stored by reference, so edits made to the list by any holder show up here.
     */
    private List<ScenicPolicyBean> scenicPolicyList;
}
