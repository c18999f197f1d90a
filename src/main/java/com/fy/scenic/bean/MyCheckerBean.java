/*
 * Read-only profile of one checker: the int id, the head image address, the name and the phone
 * number. id reads 0 when the response omits it.
 */
package com.fy.scenic.bean;

/**
 * One checker (store employee); id is the StoreEmployee id (Gson).
 */
public class MyCheckerBean {

    private int id;
    private String headImgurl;
    private String userName;
    private String userPhone;

    public int getId() {
        return id;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
