/*
 * Read-only id and name of one category. ProCateChooseAdapter shows the name.
 */
package com.fy.scenic.bean;

/**
 * One product category (Gson).
 */
public class KindBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
