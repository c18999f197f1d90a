/*
 * Freight option parsed from the response: a fee type, dname and an int price. price has a setter,
 * so it can be changed after parsing. selected starts false for every parsed entry until code sets
 * it.
 */
package com.fy.scenic.bean;

/**
 * One freight option of the store (Gson); selected is client-side state.
 */
public class StoreExpressBean {

    private String feeType;
    private String dname;
    private int price;
    private boolean selected;

    public String getFeeType() {
        return feeType;
    }

    public String getDname() {
        return dname;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
