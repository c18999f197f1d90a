/*
 * Read-only video entry: an int id and the address of the video's front image.
 */
package com.fy.scenic.bean;

/**
 * One video of the store (Gson).
 */
public class StoreVideoBean {

    private int id;
    private String videoFrontImage;

    public int getId() {
        return id;
    }

    public String getVideoFrontImage() {
        return videoFrontImage;
    }
}
