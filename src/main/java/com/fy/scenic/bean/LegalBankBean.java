/*
 * Mutable record of one bank card, filled through setters: the full card number, a separate
 * display form, the bank name and the card type. The display form is stored on its own and is
 * never derived from bankCardNo here. The caller must therefore set both and keep them in step.
 */
package com.fy.scenic.bean;

/**
 * The legal person's bank card, filled by hand. Note the BankCardNoDisPlay spelling.
 */
public class LegalBankBean {

    private String bankCardNo;
    private String bankName;
    private String bankCardNoDisPlay;
    private String cardType;

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNoDisPlay() {
        return bankCardNoDisPlay;
    }

    public void setBankCardNoDisPlay(String bankCardNoDisPlay) {
        this.bankCardNoDisPlay = bankCardNoDisPlay;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
