/*
 * Record of one store message: id, type, title, body and a Long creation time. isRead is the only
 * field with a setter, so a screen can flip it locally, for example from 2 to 1, without reparsing
 * the message.
 */
package com.fy.scenic.bean;

/**
 * One store message; isRead is 1 read, 2 unread (Gson).
 */
public class MessageBean {

    private Integer messageId;
    private int messageType;
    private String title;
    private String body;
    private Long createTime;
    private int isRead;

    public Integer getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
