/*
 * Read-only name and code pair for one bank, rendered by name in the bank name adapters.
 */
package com.example.shunkapos.newprojectview.bean;

public class BankNameBean {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
