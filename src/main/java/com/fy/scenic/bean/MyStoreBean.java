/*
 * Read-only summary of one store: int id, name, image, mobile and an int state. The state reads 0
 * when the response omits it.
 */
package com.fy.scenic.bean;

/**
 * One store owned by the user (Gson).
 */
public class MyStoreBean {

    private int id;
    private String name;
    private String storeImage;
    private String mobile;
    private int state;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public String getMobile() {
        return mobile;
    }

    public int getState() {
        return state;
    }
}
