/*
 * Read-only record of one bound card: its id and number, plus a nested BankBean with the bank's
 * name and logo. Gson fills the nested object from the inner JSON object, and bank is null when
 * that object is absent.
 */
package com.fy.scenic.bean;

/**
 * One bank card bound to the store (Gson).
 */
public class MyBankShowBean {

    private Integer id;
    private String cardNo;
    private BankBean bank;

    public Integer getId() {
        return id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public BankBean getBank() {
        return bank;
    }

    /**
     * The bank the card belongs to.
     */
    public static class BankBean {

        private String bankName;
        private String bankLogo;

        public String getBankName() {
            return bankName;
        }

        public String getBankLogo() {
            return bankLogo;
        }
    }
}
