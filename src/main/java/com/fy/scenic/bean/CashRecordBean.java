/*
 * Plain data holder for one cash-withdrawal record, with a getter and a setter for each field and
 * no logic. All numeric fields use wrapper types, so a value missing from the input stays null
 * instead of becoming 0, and unboxing such a value throws NullPointerException. Fields that are
 * null in the sample above are typed Object.
 */
package com.fy.scenic.bean;

public class CashRecordBean {

    /**
     * id : 15
     * storeId : 1
     * storeName : null
     * amount : 3333.33
     * actualAmount : null
     * kdRate : null
     * kdAmount : null
     * createTime : 1512442021000
     * payState : 2
     * finishTime : null
     * bankcardId : null
     * cardUser : testuser
     * cardNo : 11111111111111111
     * cardAttr : 2
     * bankName : 招商
     * branchBankName : null
     * opAdmin : null
     */

    private Integer id;
    private Integer storeId;
    private Object storeName;
    /**
     * A Double money value, as in the sample's 3333.33; arithmetic on it can show binary rounding.
     */
    private Double amount;
    private Object actualAmount;
    private Object kdRate;
    private Object kdAmount;
    /**
     * A Long because the sample's 13-digit value does not fit in an int.
     */
    private Long createTime;
    /**
     * payState is an Integer status code, 2 in the sample; the meaning of each code is not given
     * here.
     */
    private Integer payState;
    /**
     * finishTime is a Long that is null in the sample, so callers must check it before unboxing.
     */
    private Long finishTime;
    private Object bankcardId;
    private String cardUser;
    /**
     * The card number is kept as a String, so leading zeros and its exact digits are preserved and
     * no numeric limit applies.
     */
    private String cardNo;
    /**
     * cardAttr is an Integer code, 2 in the sample.
     */
    private Integer cardAttr;
    private String bankName;
    private Object branchBankName;
    private Object opAdmin;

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

    /**
     * Returns the boxed Double; comparing two of these with == compares references, not values.
     */
    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Object getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(Object actualAmount) {
        this.actualAmount = actualAmount;
    }

    public Object getKdRate() {
        return kdRate;
    }

    public void setKdRate(Object kdRate) {
        this.kdRate = kdRate;
    }

    public Object getKdAmount() {
        return kdAmount;
    }

    public void setKdAmount(Object kdAmount) {
        this.kdAmount = kdAmount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns null when no state was supplied.
     */
    public Integer getPayState() {
        return payState;
    }

    public void setPayState(Integer payState) {
        this.payState = payState;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public Object getBankcardId() {
        return bankcardId;
    }

    public void setBankcardId(Object bankcardId) {
        this.bankcardId = bankcardId;
    }

    public String getCardUser() {
        return cardUser;
    }

    public void setCardUser(String cardUser) {
        this.cardUser = cardUser;
    }

    /**
     * Returns the stored string as-is, with no masking or formatting.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Integer getCardAttr() {
        return cardAttr;
    }

    public void setCardAttr(Integer cardAttr) {
        this.cardAttr = cardAttr;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public Object getBranchBankName() {
        return branchBankName;
    }

    public void setBranchBankName(Object branchBankName) {
        this.branchBankName = branchBankName;
    }

    /**
     * opAdmin is untyped; callers must check its runtime type before casting.
     */
    public Object getOpAdmin() {
        return opAdmin;
    }

    public void setOpAdmin(Object opAdmin) {
        this.opAdmin = opAdmin;
    }
}
