/*
 * Mutable choice record built in code. It holds the same three fields as
 * CultureProShowBean.ItemApplyListBean: an activity id, its label and a remark. None of the fields
 * has a default, so each one is null until its setter runs.
 */
package com.fy.scenic.bean;

/**
 * One activity choice in the culture apply dialog, filled by hand.
 */
public class CultureTypeBean {

    private Integer couponManagerId;
    private String storeLableName;
    private String remark;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
