/*
 * Plain data holder for one coupon record: private fields, each with a getter and a setter, and no
 * logic or validation. The field names match the keys in the sample listed above them, so a mapper
 * that works by name can fill it. Keys that are null in that sample are typed Object, and the few
 * numeric keys with values use primitives.
 */
package com.fy.scenic.bean;

public class AppCouponBean {

    /**
     * id : 1
     * name : AA
     * type : 1
     * exceedMoney : 200.0
     * discountsMoney : 50.0
     * discountsNum : null
     * discountsCash : null
     * status : 1
     * beginTime : 1499740800989
     * finishTime : 1499740800989
     * isDelete : null
     * couponNum : null
     * effectiveTime : null
     * remark : null
     * createTime : null
     * storeCouponId : 1
     * storeCouponStatus : 1
     * storeName : null
     * storeAddress : null
     * storeOpenTime : null
     * storeImage : null
     * storeXpoint : null
     * storeYoint : null
     * isGet : null
     * getNum : null
     * surplusNum : null,
     * "applyStoreNum": null,
     * "atypeId": null,
     * "atypeName": null,
     * "directionalCity": null,
     * "udcId": null,
     * "directionalCityName": null,
     * useNum : null
     */

    private int id;
    /**
     * A name missing from the input stays null, since String has no default value.
     */
    private String name;
    /**
     * The int type defaults to 0 when the value is never set. The meaning of each code is not
     * defined here.
     */
    private int type;
    /**
     * The money fields are doubles, so sums and differences can pick up binary rounding errors. In
     * the sample, exceedMoney is 200.0 and discountsMoney is 50.0.
     */
    private double exceedMoney;
    private double discountsMoney;
    /**
     * Declared as Object because the sample has only null here. Callers must check the runtime
     * type before casting.
     */
    private Object discountsNum;//达标满
    private Object discountsCash;//达标减
    /**
     * status and storeCouponStatus are plain int codes; both are 1 in the sample, and nothing here
     * checks their range.
     */
    private int status;
    /**
     * This is a long because the sample value has 13 digits, which is far above the int limit of
     * 2147483647.
     */
    private long beginTime;
    private long finishTime;
    /**
     * Object fields such as this one stay null unless set, so reading them needs a null check
     * before any use.
     */
    private Object isDelete;
    private Object couponNum;//粉丝每次领取最大额度
    private Object effectiveTime;
    private Object remark;
    private Object createTime;
    /**
     * A primitive int, so a missing value reads as 0 rather than null.
     */
    private int storeCouponId;
    private int storeCouponStatus;
    private String storeName;
    private Object storeAddress;
    private Object storeOpenTime;
    private Object storeImage;
    /**
     * storeXpoint and storeYoint are kept untyped as Object; the code sets no number format for
     * them.
     */
    private Object storeXpoint;
    private Object storeYoint;
    private Object isGet;
    private Object getNum;//已领取数量
    private Object surplusNum;//剩余数量
    private Object applyStoreNum;//参与商家数
    private Object atypeId;//类型id
    /**
     * atypeName is a String while its paired atypeId is an Object, so the two can differ in type.
     */
    private String atypeName;//类型名称
    private Object directionalCity;//0默认非定向城市
    private Object udcId;
    /**
     * directionalCityName is a String while directionalCity is an Object.
     */
    private String directionalCityName;//用户是非需要定向城市
    private Object useNum;//使用数量

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getExceedMoney() {
        return exceedMoney;
    }

    public void setExceedMoney(double exceedMoney) {
        this.exceedMoney = exceedMoney;
    }

    public double getDiscountsMoney() {
        return discountsMoney;
    }

    public void setDiscountsMoney(double discountsMoney) {
        this.discountsMoney = discountsMoney;
    }

    /**
     * Returns the raw Object unchanged; callers cast it themselves.
     */
    public Object getDiscountsNum() {
        return discountsNum;
    }

    public void setDiscountsNum(Object discountsNum) {
        this.discountsNum = discountsNum;
    }

    public Object getDiscountsCash() {
        return discountsCash;
    }

    public void setDiscountsCash(Object discountsCash) {
        this.discountsCash = discountsCash;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored long as-is; no conversion is done.
     */
    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * finishTime is read separately from beginTime, and nothing enforces any order between the two
     * values.
     */
    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public Object getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Object isDelete) {
        this.isDelete = isDelete;
    }

    public Object getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(Object couponNum) {
        this.couponNum = couponNum;
    }

    public Object getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(Object effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public int getStoreCouponId() {
        return storeCouponId;
    }

    public void setStoreCouponId(int storeCouponId) {
        this.storeCouponId = storeCouponId;
    }

    public int getStoreCouponStatus() {
        return storeCouponStatus;
    }

    public void setStoreCouponStatus(int storeCouponStatus) {
        this.storeCouponStatus = storeCouponStatus;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Object getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(Object storeAddress) {
        this.storeAddress = storeAddress;
    }

    public Object getStoreOpenTime() {
        return storeOpenTime;
    }

    public void setStoreOpenTime(Object storeOpenTime) {
        this.storeOpenTime = storeOpenTime;
    }

    public Object getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(Object storeImage) {
        this.storeImage = storeImage;
    }

    public Object getStoreXpoint() {
        return storeXpoint;
    }

    public void setStoreXpoint(Object storeXpoint) {
        this.storeXpoint = storeXpoint;
    }

    public Object getStoreYoint() {
        return storeYoint;
    }

    public void setStoreYoint(Object storeYoint) {
        this.storeYoint = storeYoint;
    }

    public Object getIsGet() {
        return isGet;
    }

    public void setIsGet(Object isGet) {
        this.isGet = isGet;
    }

    /**
     * Following the get-plus-field-name pattern, the field getNum gets the accessor getGetNum.
     */
    public Object getGetNum() {
        return getNum;
    }

    public void setGetNum(Object getNum) {
        this.getNum = getNum;
    }

    /**
     * Returns null unless a value was set; no default is computed, for example from the other
     * count fields.
     */
    public Object getSurplusNum() {
        return surplusNum;
    }

    public void setSurplusNum(Object surplusNum) {
        this.surplusNum = surplusNum;
    }

    /**
     * These useNum accessors sit apart from the field order, but any mapping that goes by name is
     * unaffected.
     */
    public Object getUseNum() {
        return useNum;
    }

    public void setUseNum(Object useNum) {
        this.useNum = useNum;
    }

    public Object getApplyStoreNum() {
        return applyStoreNum;
    }

    public void setApplyStoreNum(Object applyStoreNum) {
        this.applyStoreNum = applyStoreNum;
    }

    public Object getUdcId() {
        return udcId;
    }

    public void setUdcId(Object udcId) {
        this.udcId = udcId;
    }

    /**
     * directionalCity is returned as stored; the default value named in its field comment is not
     * applied in code.
     */
    public Object getDirectionalCity() {
        return directionalCity;
    }

    public void setDirectionalCity(Object directionalCity) {
        this.directionalCity = directionalCity;
    }

    public String getDirectionalCityName() {
        return directionalCityName;
    }

    /**
     * The setter accepts null and empty strings without checking.
     */
    public void setDirectionalCityName(String directionalCityName) {
        this.directionalCityName = directionalCityName;
    }

    public Object getAtypeId() {
        return atypeId;
    }

    public void setAtypeId(Object atypeId) {
        this.atypeId = atypeId;
    }

    public String getAtypeName() {
        return atypeName;
    }

    /**
     * The last accessor pair; like the rest, it only stores and returns the reference.
     */
    public void setAtypeName(String atypeName) {
        this.atypeName = atypeName;
    }
}
