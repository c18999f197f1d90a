/*
 * Holds a list of fee entries, each pairing a fee type string with an int price; the list is kept
 * and returned by reference.
 */
package com.fy.scenic.bean;

import java.util.List;

public class MyExpressBran {

    private List<FeeconfigBean> feeconfig;

    public List<FeeconfigBean> getFeeconfig() {
        return feeconfig;
    }

    public void setFeeconfig(List<FeeconfigBean> feeconfig) {
        this.feeconfig = feeconfig;
    }

    public static class FeeconfigBean {

        private String feeType;
        /**
         * Primitive int, so an entry whose price was never set reads as 0, not null.
         */
        private int price;

        public String getFeeType() {
            return feeType;
        }

        public void setFeeType(String feeType) {
            this.feeType = feeType;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
