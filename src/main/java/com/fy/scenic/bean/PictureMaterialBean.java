/*
 * Holds the address of one image in a material group, as parsed.
 */
package com.fy.scenic.bean;

/**
 * One image of a material-library group (Gson).
 */
public class PictureMaterialBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
