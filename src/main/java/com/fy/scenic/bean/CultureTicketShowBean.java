/*
 * Holds the properties of one ticket together with a list of apply entries for it, as plain
 * mutable fields that are written and read only through matching setters and getters. No accessor
 * validates, converts or derives a value: each setter stores its argument as given, null included,
 * and each getter returns the stored reference unchanged. The static nested TicketApplyListBean
 * holds one entry of that list and is reached through getTicketApplyList and setTicketApplyList.
 * Several fields are typed Object, so readers must check the runtime type of what comes back
 * before casting it.
 */
package com.fy.scenic.bean;

import java.util.List;

public class CultureTicketShowBean {

    /**
     * Numbers, dates and flags here use wrapper types, so each starts as null until its setter
     * runs; unboxing an unset one, as in int n = getId(), throws NullPointerException.
     */
    private Integer id;
    private Integer storeId;
    /**
     * Typed Object, so any value can be stored; getStoreName hands it back uncast and the reader
     * chooses how to interpret it. The same holds for every Object field below.
     */
    private Object storeName;
    private Object storeRegion;
    private Object account;
    private Object posterImage;
    private String ticketName;  //票名称
    /**
     * Integer here, while TicketListBean declares both prices as Double; copying between the two
     * needs an explicit conversion, for example Integer.valueOf(d.intValue()), which turns 12.5
     * into 12.
     */
    private Integer originalPrice;  //门市价
    private Integer price;  //售价
    /**
     * Stored as given with no range check, so a negative value or null passes through unchanged.
     */
    private Integer daysStock;
    private Object saleNums;
    private String idsFlag;
    /**
     * Both sale bounds are Long while startTime and endTime below are Object; the bean never
     * compares them, so nothing here keeps the start before the end.
     */
    private Long saleStartDate;
    private Long saleEndDate;
    private Object startTime;
    private Object endTime;
    private String idsLimitFlag;
    private String idsLimitContent;
    private String bookFlag;
    /**
     * bookPreDays is Integer here but Object in TicketListBean.
     */
    private Integer bookPreDays;
    private String bookTimeFlag;
    private String status;
    private Long createTime;
    private Object enterStartTime;
    private Object enterEndTime;
    private Object enterPosition;
    private Object enterPriceExplain;
    private String enterInvoiceExplain;
    /**
     * Boolean wrapper with three states, true, false and null; if (getRefundFlag()) throws
     * NullPointerException when unset, so compare with Boolean.TRUE.equals(...) instead.
     */
    private Boolean refundFlag;
    private String refundCondition;
    /**
     * Integer here, Object in TicketListBean.
     */
    private Integer refundRate;
    private String refundExplain;
    /**
     * The same three-state Boolean handling as refundFlag applies.
     */
    private Boolean promotorFlag;
    /**
     * promotorRate, like refundRate, is Integer here and Object in TicketListBean.
     */
    private Integer promotorRate;
    /**
     * String here, Object in TicketListBean.
     */
    private String applyStatus;
    private Object applyId;
    private Object applyTime;
    private Object checkTime;
    /**
     * Both benefit category fields are Object and stored without any check.
     */
    private Object benefitCategoryCode;
    private Object benefitCategoryName;
    /**
     * Object here while TicketListBean declares ticketSource as String, so a value read from this
     * bean needs a type check before it is stored there.
     */
    private Object ticketSource;

    public Object getTicketSource() {
        return ticketSource;
    }

    public void setTicketSource(Object ticketSource) {
        this.ticketSource = ticketSource;
    }

    /**
     * Stored and returned by reference, not copied: a caller that adds to the list from
     * getTicketApplyList changes what this bean holds. The field is null until setTicketApplyList
     * runs, so iterate only after a null check.
     */
    private List<TicketApplyListBean> ticketApplyList;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public Object getStoreName() {
        return storeName;
    }

    public void setStoreName(Object storeName) {
        this.storeName = storeName;
    }

    public Object getStoreRegion() {
        return storeRegion;
    }

    public void setStoreRegion(Object storeRegion) {
        this.storeRegion = storeRegion;
    }

    public Object getAccount() {
        return account;
    }

    public void setAccount(Object account) {
        this.account = account;
    }

    public Object getPosterImage() {
        return posterImage;
    }

    public void setPosterImage(Object posterImage) {
        this.posterImage = posterImage;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public Integer getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Integer originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getDaysStock() {
        return daysStock;
    }

    public void setDaysStock(Integer daysStock) {
        this.daysStock = daysStock;
    }

    public Object getSaleNums() {
        return saleNums;
    }

    public void setSaleNums(Object saleNums) {
        this.saleNums = saleNums;
    }

    public String getIdsFlag() {
        return idsFlag;
    }

    public void setIdsFlag(String idsFlag) {
        this.idsFlag = idsFlag;
    }

    public Long getSaleStartDate() {
        return saleStartDate;
    }

    public void setSaleStartDate(Long saleStartDate) {
        this.saleStartDate = saleStartDate;
    }

    public Long getSaleEndDate() {
        return saleEndDate;
    }

    public void setSaleEndDate(Long saleEndDate) {
        this.saleEndDate = saleEndDate;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public String getIdsLimitFlag() {
        return idsLimitFlag;
    }

    public void setIdsLimitFlag(String idsLimitFlag) {
        this.idsLimitFlag = idsLimitFlag;
    }

    public String getIdsLimitContent() {
        return idsLimitContent;
    }

    public void setIdsLimitContent(String idsLimitContent) {
        this.idsLimitContent = idsLimitContent;
    }

    public String getBookFlag() {
        return bookFlag;
    }

    public void setBookFlag(String bookFlag) {
        this.bookFlag = bookFlag;
    }

    public Integer getBookPreDays() {
        return bookPreDays;
    }

    public void setBookPreDays(Integer bookPreDays) {
        this.bookPreDays = bookPreDays;
    }

    public String getBookTimeFlag() {
        return bookTimeFlag;
    }

    public void setBookTimeFlag(String bookTimeFlag) {
        this.bookTimeFlag = bookTimeFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Object getEnterStartTime() {
        return enterStartTime;
    }

    public void setEnterStartTime(Object enterStartTime) {
        this.enterStartTime = enterStartTime;
    }

    public Object getEnterEndTime() {
        return enterEndTime;
    }

    public void setEnterEndTime(Object enterEndTime) {
        this.enterEndTime = enterEndTime;
    }

    public Object getEnterPosition() {
        return enterPosition;
    }

    public void setEnterPosition(Object enterPosition) {
        this.enterPosition = enterPosition;
    }

    public Object getEnterPriceExplain() {
        return enterPriceExplain;
    }

    public void setEnterPriceExplain(Object enterPriceExplain) {
        this.enterPriceExplain = enterPriceExplain;
    }

    public String getEnterInvoiceExplain() {
        return enterInvoiceExplain;
    }

    public void setEnterInvoiceExplain(String enterInvoiceExplain) {
        this.enterInvoiceExplain = enterInvoiceExplain;
    }

    public Boolean getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(Boolean refundFlag) {
        this.refundFlag = refundFlag;
    }

    public String getRefundCondition() {
        return refundCondition;
    }

    public void setRefundCondition(String refundCondition) {
        this.refundCondition = refundCondition;
    }

    public Integer getRefundRate() {
        return refundRate;
    }

    public void setRefundRate(Integer refundRate) {
        this.refundRate = refundRate;
    }

    public String getRefundExplain() {
        return refundExplain;
    }

    public void setRefundExplain(String refundExplain) {
        this.refundExplain = refundExplain;
    }

    public Boolean getPromotorFlag() {
        return promotorFlag;
    }

    public void setPromotorFlag(Boolean promotorFlag) {
        this.promotorFlag = promotorFlag;
    }

    public Integer getPromotorRate() {
        return promotorRate;
    }

    public void setPromotorRate(Integer promotorRate) {
        this.promotorRate = promotorRate;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public Object getApplyId() {
        return applyId;
    }

    public void setApplyId(Object applyId) {
        this.applyId = applyId;
    }

    public Object getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Object applyTime) {
        this.applyTime = applyTime;
    }

    public Object getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Object checkTime) {
        this.checkTime = checkTime;
    }

    public Object getBenefitCategoryCode() {
        return benefitCategoryCode;
    }

    public void setBenefitCategoryCode(Object benefitCategoryCode) {
        this.benefitCategoryCode = benefitCategoryCode;
    }

    public Object getBenefitCategoryName() {
        return benefitCategoryName;
    }

    public void setBenefitCategoryName(Object benefitCategoryName) {
        this.benefitCategoryName = benefitCategoryName;
    }

    public List<TicketApplyListBean> getTicketApplyList() {
        return ticketApplyList;
    }

    /**
     * Keeps the caller's list itself; later changes the caller makes to it appear here.
     */
    public void setTicketApplyList(List<TicketApplyListBean> ticketApplyList) {
        this.ticketApplyList = ticketApplyList;
    }

    /**
     * Static nested class, so an entry is created without an outer CultureTicketShowBean and keeps
     * no link back to one; the only connection is through the outer ticketApplyList field.
     */
    public static class TicketApplyListBean {
        /**
         * applyTime  申请时间
         * checkTime  审核时间
         * status  状态
         * storeLableName 店铺名称
         */
        private Integer couponManagerId;
        private String storeLableName;
        /**
         * ticketId and storeId are Object here, while the outer bean's id and storeId are Integer;
         * an equals check between them is false whenever the runtime types differ, such as an
         * Integer 5 against a Long 5.
         */
        private Object ticketId;
        private Object storeId;
        /**
         * applyTime and checkTime are Object, so their form, number or text, is whatever the
         * caller passed to the setters.
         */
        private Object applyTime;
        private Object checkTime;
        /**
         * Object like ticketId, so its runtime type is whatever the setter was given.
         */
        private Object id;
        /**
         * Stored as any String, with no check against a set of allowed values.
         */
        private String status;
        private Object remark;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Integer getCouponManagerId() {
            return couponManagerId;
        }

        public void setCouponManagerId(Integer couponManagerId) {
            this.couponManagerId = couponManagerId;
        }

        public String getStoreLableName() {
            return storeLableName;
        }

        public void setStoreLableName(String storeLableName) {
            this.storeLableName = storeLableName;
        }

        public Object getTicketId() {
            return ticketId;
        }

        public void setTicketId(Object ticketId) {
            this.ticketId = ticketId;
        }

        public Object getStoreId() {
            return storeId;
        }

        public void setStoreId(Object storeId) {
            this.storeId = storeId;
        }

        public Object getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(Object applyTime) {
            this.applyTime = applyTime;
        }

        public Object getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(Object checkTime) {
            this.checkTime = checkTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }
    }
}
