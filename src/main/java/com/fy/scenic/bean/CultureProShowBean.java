/*
 * Read-only product record for the culture activity lists. It holds stock, sold count, price and
 * an application status, plus a nested list of activities the product may apply for. All numeric
 * fields are boxed, so each one is null when absent and must be checked before unboxing. Gson
 * builds the ItemApplyListBean entries from the nested JSON array.
 */
package com.fy.scenic.bean;

import java.util.List;

/**
 * A product in the culture activity lists, with the activities it can apply for (Gson).
 */
public class CultureProShowBean {

    private Integer itemId;
    private String title;
    private String image;
    private Integer num;
    private Integer saledNum;
    private Double price;
    private String applyStatus;
    /**
     * This is null if the array is absent from the response, so callers must check it before
     * iterating.
     */
    private List<ItemApplyListBean> itemApplyList;

    public Integer getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public Integer getNum() {
        return num;
    }

    public Integer getSaledNum() {
        return saledNum;
    }

    public Double getPrice() {
        return price;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public List<ItemApplyListBean> getItemApplyList() {
        return itemApplyList;
    }

    /**
     * One activity the product can be applied for.
     */
    public static class ItemApplyListBean {

        private Integer couponManagerId;
        private String storeLableName;
        private String remark;

        public Integer getCouponManagerId() {
            return couponManagerId;
        }

        public String getStoreLableName() {
            return storeLableName;
        }

        public String getRemark() {
            return remark;
        }
    }
}
