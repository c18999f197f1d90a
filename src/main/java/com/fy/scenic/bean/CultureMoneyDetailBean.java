/*
 * Plain data holder for one entry in a balance-change history, with no logic. Each entry pairs the
 * balance before and after with the amount changed, for example 53500000 − 150 = 53499850 in the
 * sample. The code does not check that this relation holds.
 */
package com.fy.scenic.bean;

public class CultureMoneyDetailBean {

    /**
     * type : 扫码支付
     * changeTime : 2017-11-01 10:47:01
     * tradeNo : 53501264733184
     * oriAmount : 53500000
     * chgAmount : 150
     * curAmount : 53499850
     * accountSetName : 文化币个人账户
     * curFreezenAmount : 0
     */

    private String type;
    /**
     * The change time is kept as the text string, for example in the sample's date-time layout; it
     * is never parsed.
     */
    private String changeTime;
    /**
     * The trade number is a String, so long digit runs are kept exactly.
     */
    private String tradeNo;
    /**
     * The amounts are ints, so values above 2147483647 cannot be stored. The sample's 53500000
     * fits easily.
     */
    private int oriAmount;
    private int chgAmount;
    private int curAmount;
    private String accountSetName;
    /**
     * The frozen amount is 0 in the sample and defaults to 0 when absent.
     */
    private int curFreezenAmount;
    /**
     * bizOrderNo has no key in the sample above and stays null unless set.
     */
    private String bizOrderNo;

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public int getOriAmount() {
        return oriAmount;
    }

    public void setOriAmount(int oriAmount) {
        this.oriAmount = oriAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getCurFreezenAmount() {
        return curFreezenAmount;
    }

    public void setCurFreezenAmount(int curFreezenAmount) {
        this.curFreezenAmount = curFreezenAmount;
    }

    public String getAccountSetName() {
        return accountSetName;
    }

    public void setAccountSetName(String accountSetName) {
        this.accountSetName = accountSetName;
    }

    /**
     * Returns the change amount as stored, 150 in the sample; the sign is not interpreted here.
     */
    public int getChgAmount() {
        return chgAmount;
    }

    public void setChgAmount(int chgAmount) {
        this.chgAmount = chgAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCurAmount() {
        return curAmount;
    }

    public void setCurAmount(int curAmount) {
        this.curAmount = curAmount;
    }

    public String getBizOrderNo() {
        return bizOrderNo;
    }

    /**
     * The setter stores any value, including null, without checking.
     */
    public void setBizOrderNo(String bizOrderNo) {
        this.bizOrderNo = bizOrderNo;
    }

}
