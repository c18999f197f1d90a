/*
 * Holds only the picture address of one banner, as parsed.
 */
package com.fy.scenic.bean;

/**
 * One home-page banner picture (Gson).
 */
public class HomeBannerBean {

    private String pic;

    public String getPic() {
        return pic;
    }
}
