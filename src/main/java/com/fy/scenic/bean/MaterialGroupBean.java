/*
 * Read-only record of one material group: an int id, a name and firstImageUrl, all filled by
 * parsing.
 */
package com.fy.scenic.bean;

/**
 * One material-library group (Gson).
 */
public class MaterialGroupBean {

    private int id;
    private String name;
    private String firstImageUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstImageUrl() {
        return firstImageUrl;
    }
}
