/*
 * Carries only the enter date of a verified ticket order, and this class does no parsing of that
 * text.
 */
package com.fy.scenic.bean;

/**
 * One verified ticket order row; enterDate arrives as preformatted text (Gson).
 */
public class CheckTicketOrderDetailsBean {

    private String enterDate;

    public String getEnterDate() {
        return enterDate;
    }
}
