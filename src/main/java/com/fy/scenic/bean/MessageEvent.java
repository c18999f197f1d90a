/*
 * Immutable event carrying one int code. Subscribers compare getMessage with the codes they
 * handle.
 */
package com.fy.scenic.bean;

/**
 * EventBus event telling the scenic album (2010) or video (2020) list to reload.
 */
public class MessageEvent {

    private int message;

    public MessageEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
