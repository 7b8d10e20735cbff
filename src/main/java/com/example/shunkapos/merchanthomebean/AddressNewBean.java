/*
 * One bank suggestion: ZFTEditBankCardActivity shows name in the bank field and keeps code as
 * bankCode.
 */
package com.example.shunkapos.merchanthomebean;

public class AddressNewBean {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
