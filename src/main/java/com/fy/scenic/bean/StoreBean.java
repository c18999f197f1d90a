/*
 * Holds the current store's name, mobile and image, all written through setters. name is the only
 * one of the three with a getter.
 */
package com.fy.scenic.bean;

/**
 * The current store, held in MyApplication.
 */
public class StoreBean {

    private String name;
    private String mobile;
    private String storeImage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }
}
