/*
 * A read-only holder of a single card number string that nothing here sets.
 */
package com.example.shunkapos.kdbmodel;

public class KdbBankBean {
    private String bankCardNo;

    public String getBankCardNo() {
        return bankCardNo;
    }
}
