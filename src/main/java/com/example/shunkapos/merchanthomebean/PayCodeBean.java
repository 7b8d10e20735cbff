/*
 * Read-only pair of bank name and bank number, both Strings and null until filled.
 */
package com.example.shunkapos.merchanthomebean;

public class PayCodeBean {
    private String bankName;
    private String bankNo;

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }
}
