/*
 * Mutable name and value pair for one product attribute. Both fields are Strings, which are
 * Serializable, so the whole object can be written into an Intent. Adding a field of a
 * non-Serializable type would make passing a list fail.
 */
package com.fy.scenic.bean;

import java.io.Serializable;

/**
 * One product attribute (name and value); Serializable so a list can travel in Intent extras.
 */
public class SetPropertyBean implements Serializable {

    private String attrName;
    private String attrValue;

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
