/*
 * Holds the fields of one ticket as plain mutable properties, each with a getter and setter that
 * store and return the value as given, null included. It carries the same property names as
 * CultureTicketShowBean, but several types differ: prices are Double; bookPreDays, refundRate,
 * promotorRate and applyStatus are Object; ticketSource is String; and ticketApplyList is an
 * untyped Object rather than a list of apply entries. Code moving values between the two classes
 * must convert these by hand.
 */
package com.fy.scenic.bean;

public class TicketListBean {

    /**
     * Wrapper-typed fields start as null, and every setter here accepts null, so unboxing a getter
     * result without a check can throw NullPointerException.
     */
    private Integer id;
    private Integer storeId;
    /**
     * storeName and the other Object fields below accept any value and come back uncast.
     */
    private Object storeName;
    private Object storeRegion;
    private Object account;
    private Object posterImage;
    private String ticketName;  //票名称
    /**
     * Double rather than the Integer of CultureTicketShowBean, so fractions survive: 12.5 stays
     * 12.5 here but becomes 12 if cut with intValue() for the other bean. Binary doubles can also
     * show rounding, as 0.1 + 0.2 yields 0.30000000000000004.
     */
    private Double originalPrice;  //门市价
    private Double price;  //售价
    /**
     * Integer, the same type as in CultureTicketShowBean, so it copies across without conversion.
     */
    private Integer daysStock;
    private Object saleNums;
    private String idsFlag;
    /**
     * Long like saleEndDate and createTime, with no ordering check between start and end.
     */
    private Long saleStartDate;
    private Long saleEndDate;
    private Object startTime;
    private Object endTime;
    private String idsLimitFlag;
    private String idsLimitContent;
    private String bookFlag;
    /**
     * Object here, Integer in CultureTicketShowBean; a caller needing a number should test
     * instanceof Number before calling intValue().
     */
    private Object bookPreDays;
    private String bookTimeFlag;
    private String status;
    private Long createTime;
    private Object enterStartTime;
    private Object enterEndTime;
    private Object enterPosition;
    private Object enterPriceExplain;
    private String enterInvoiceExplain;
    /**
     * Untyped Object rather than a List of apply entries; reading it as a list needs a cast that
     * the compiler cannot check, and it is null when unset.
     */
    private Object ticketApplyList;
    /**
     * Three-state Boolean: Boolean.TRUE.equals(getRefundFlag()) is false for both false and null,
     * while a plain if on the getter throws when it is null.
     */
    private Boolean refundFlag;
    private String refundCondition;
    /**
     * Object, unlike the Integer in CultureTicketShowBean; the same instanceof Number check
     * applies before treating it as a rate.
     */
    private Object refundRate;
    private String refundExplain;
    /**
     * The same three-state handling as refundFlag applies.
     */
    private Boolean promotorFlag;
    /**
     * Object like refundRate.
     */
    private Object promotorRate;
    /**
     * Object here although CultureTicketShowBean keeps it as a String, so equals against a String
     * literal is false if a non-String value was stored.
     */
    private Object applyStatus;
    private Object applyId;
    private Object applyTime;
    /**
     * applyTime and checkTime are Object, as in CultureTicketShowBean.
     */
    private Object checkTime;
    private Object benefitCategoryCode;
    private Object benefitCategoryName;
    /**
     * String here and Object in CultureTicketShowBean.
     */
    private String ticketSource;

    public String getTicketSource() {
        return ticketSource;
    }

    public void setTicketSource(String ticketSource) {
        this.ticketSource = ticketSource;
    }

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

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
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

    public Object getBookPreDays() {
        return bookPreDays;
    }

    public void setBookPreDays(Object bookPreDays) {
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

    /**
     * Returns exactly what setTicketApplyList stored; a cast such as (List<?>) throws
     * ClassCastException if a non-list value was set.
     */
    public Object getTicketApplyList() {
        return ticketApplyList;
    }

    public void setTicketApplyList(Object ticketApplyList) {
        this.ticketApplyList = ticketApplyList;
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

    /**
     * Hands back the stored Object with no conversion; an Integer, Double or String comes back
     * just as it went in.
     */
    public Object getRefundRate() {
        return refundRate;
    }

    public void setRefundRate(Object refundRate) {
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

    public Object getPromotorRate() {
        return promotorRate;
    }

    public void setPromotorRate(Object promotorRate) {
        this.promotorRate = promotorRate;
    }

    /**
     * Returned as Object, so a caller comparing statuses must handle non-String values.
     */
    public Object getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(Object applyStatus) {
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
}
