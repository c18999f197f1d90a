/*
 * Recursive region node holding a text and a value plus the child regions, so one type covers
 * every level of the tree. A leaf's children is null or empty, depending on what the JSON carries.
 */
package com.fy.scenic.bean;

import java.util.List;

/**
 * One region of citys.json: province, city or district, with its sub-regions (Gson).
 */
public class ProvinceModel {

    private String text;
    private String value;
    private List<ProvinceModel> children;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public List<ProvinceModel> getChildren() {
        return children;
    }
}
