/*
 * A read-only card record that nothing here sets. The adapter shows its bank name and masked card
 * number, and uses its id for unbinding.
 */
package com.example.shunkapos.commercial.bean;

public class CommBankListBean {
    private String id;
    private String type;
    private String bankName;
    private String bankCardNo;
    private String phoneNum;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
