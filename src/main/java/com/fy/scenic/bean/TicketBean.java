/*
 * Builds the JSON request body for saving a ticket: one ScenicTicket holding the ticket's settings
 * and a list of TicketEnterTime slots. The outer class and ScenicTicket are write-only; callers
 * fill them through setters and only the serializer reads them. The time slots also have getters,
 * so code can read a slot list back before sending. With default Gson settings, unset String and
 * BigDecimal fields are left out of the JSON. The int fields daysStock, bookPreDays and stock are
 * always sent as numbers, with 0 when unset.
 */
package com.fy.scenic.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Request body of saveScenicTicket, serialized with Gson: field names are the JSON keys sent.
 */
public class TicketBean {

    private ScenicTicket scenicTicket;
    /**
     * Holds one entry per time slot. An empty list is sent as [], while a list that was never set
     * is null.
     */
    private List<TicketEnterTime> scenicTicketTimeList;

    public void setScenicTicket(ScenicTicket scenicTicket) {
        this.scenicTicket = scenicTicket;
    }

    public void setScenicTicketTimeList(List<TicketEnterTime> scenicTicketTimeList) {
        this.scenicTicketTimeList = scenicTicketTimeList;
    }

    /**
     * The ticket itself; every field is sent.
     */
    public static class ScenicTicket {

        private String userId;
        private String storeId;
        private String token;
        /**
         * The flags are Strings rather than booleans, so they go out as quoted text in whatever
         * form the caller set.
         */
        private String idsFlag;
        private String ticketName;
        /**
         * Prices are BigDecimal, so the typed amount is sent exactly, without binary rounding. For
         * example, 12.30 stays 12.30 instead of passing through a double.
         */
        private BigDecimal originalPrice;
        private BigDecimal price;
        /**
         * daysStock and bookPreDays are primitive ints, so leaving one unset sends 0.
         */
        private int daysStock;
        /**
         * The four dates are plain Strings, so their format is whatever the caller puts in.
         * Nothing here parses them or checks that each start comes before its end.
         */
        private String sellStartDate;
        private String sellEndDate;
        private String saleStartDate;
        private String saleEndDate;
        private String idsLimitFlag;
        private String idsLimitContent;
        private String bookFlag;
        private int bookPreDays;
        private String refundFlag;
        private String refundCondition;
        /**
         * refundRate and promotorRate are Strings, so each rate goes out as text in the form it
         * was set, not as a number.
         */
        private String refundRate;
        private String refundExplain;
        private String promotorFlag;
        private String promotorRate;
        private String enterInvoiceExplain;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setIdsFlag(String idsFlag) {
            this.idsFlag = idsFlag;
        }

        public void setTicketName(String ticketName) {
            this.ticketName = ticketName;
        }

        public void setOriginalPrice(BigDecimal originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public void setDaysStock(int daysStock) {
            this.daysStock = daysStock;
        }

        public void setSellStartDate(String sellStartDate) {
            this.sellStartDate = sellStartDate;
        }

        public void setSellEndDate(String sellEndDate) {
            this.sellEndDate = sellEndDate;
        }

        public void setSaleStartDate(String saleStartDate) {
            this.saleStartDate = saleStartDate;
        }

        public void setSaleEndDate(String saleEndDate) {
            this.saleEndDate = saleEndDate;
        }

        public void setIdsLimitFlag(String idsLimitFlag) {
            this.idsLimitFlag = idsLimitFlag;
        }

        public void setIdsLimitContent(String idsLimitContent) {
            this.idsLimitContent = idsLimitContent;
        }

        public void setBookFlag(String bookFlag) {
            this.bookFlag = bookFlag;
        }

        public void setBookPreDays(int bookPreDays) {
            this.bookPreDays = bookPreDays;
        }

        public void setRefundFlag(String refundFlag) {
            this.refundFlag = refundFlag;
        }

        public void setRefundCondition(String refundCondition) {
            this.refundCondition = refundCondition;
        }

        public void setRefundRate(String refundRate) {
            this.refundRate = refundRate;
        }

        public void setRefundExplain(String refundExplain) {
            this.refundExplain = refundExplain;
        }

        public void setPromotorFlag(String promotorFlag) {
            this.promotorFlag = promotorFlag;
        }

        public void setPromotorRate(String promotorRate) {
            this.promotorRate = promotorRate;
        }

        public void setEnterInvoiceExplain(String enterInvoiceExplain) {
            this.enterInvoiceExplain = enterInvoiceExplain;
        }
    }

    /**
     * One entry time slot with its stock.
     */
    public static class TicketEnterTime {

        /**
         * Start and end times are free-form Strings, and stock is an int that stays 0 until set.
         * Nothing here checks that the end follows the start.
         */
        private String startTime;
        private String endTime;
        private int stock;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }
    }
}
