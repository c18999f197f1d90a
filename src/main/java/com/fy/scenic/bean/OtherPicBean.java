/*
 * Read-only extra picture of a product: a boxed id, which is null when absent, and the picture
 * address.
 */
package com.fy.scenic.bean;

/**
 * One extra picture of a product (Gson).
 */
public class OtherPicBean {

    private Integer id;
    private String pictureUrl;

    public Integer getId() {
        return id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
