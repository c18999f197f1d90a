/*
 * Holds the signed-in user's profile: alias, phone, avatar address and int flags for real-name
 * status, sex, rent state and voice prompt. The class has setters only, so it is filled one field
 * at a time.
 */
package com.fy.scenic.bean;

/**
 * The logged-in user, held in MyApplication.
 */
public class UserBean {

    private String alias;
    private String phone;
    private String headImgurl;
    /**
     * The int flags stay 0 until their setter is called; this class gives their values no meaning.
     */
    private int isRealname;
    private int sex;
    private int rentState;
    private int voicePrompt;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public void setIsRealname(int isRealname) {
        this.isRealname = isRealname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setRentState(int rentState) {
        this.rentState = rentState;
    }

    public void setVoicePrompt(int voicePrompt) {
        this.voicePrompt = voicePrompt;
    }
}
