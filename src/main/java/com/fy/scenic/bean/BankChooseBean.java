/*
 * Read-only record of one bank from the catalog: id, bankName, bankEn and the logo address. Gson
 * fills the fields by reflection, and the boxed id is null when the response omits it.
 */
package com.fy.scenic.bean;

/**
 * One bank of the catalog from getAllBankList (Gson).
 */
public class BankChooseBean {

    private Integer id;
    private String bankName;
    private String bankEn;
    private String bankLogo;

    public Integer getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankEn() {
        return bankEn;
    }

    public String getBankLogo() {
        return bankLogo;
    }
}
