/*
 * Read-only pair of an activity id and its label, of which TopTabAdapter shows the label. The
 * primitive id reads 0 if the response lacks it.
 */
package com.fy.scenic.bean;

/**
 * An approved culture activity shown as a top tab in "my applications" (Gson).
 */
public class CouponApplyBean {

    private int couponManagerId;
    private String storeLableName;

    public int getCouponManagerId() {
        return couponManagerId;
    }

    public String getStoreLableName() {
        return storeLableName;
    }
}
