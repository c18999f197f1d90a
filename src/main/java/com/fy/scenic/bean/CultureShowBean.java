/*
 * Read-only record of one culture activity: id, regionType, the label name and the store's apply
 * status as a string. The field names serve as the JSON keys, so renaming one breaks Gson parsing
 * of that value.
 */
package com.fy.scenic.bean;

/**
 * A culture activity with this store's application status (Gson). Note the storeLabelName spelling.
 */
public class CultureShowBean {

    private Integer id;
    private String regionType;
    private String storeLabelName;
    private String applyStatus;

    public Integer getId() {
        return id;
    }

    public String getRegionType() {
        return regionType;
    }

    public String getStoreLabelName() {
        return storeLabelName;
    }

    public String getApplyStatus() {
        return applyStatus;
    }
}
