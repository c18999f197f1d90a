/*
 * Read-only album picture: an int id and the picture address, both set only by parsing.
 */
package com.fy.scenic.bean;

/**
 * One album picture of the store (Gson).
 */
public class StoreAlbumBean {

    private int id;
    private String pictureUrl;

    public int getId() {
        return id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
