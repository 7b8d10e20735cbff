package com.example.shunkapos.merchanthomebean;

public class CashierListBean {
    private String id;
    private String merchantName;
    private String username;

    public String getId() {
        return id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return merchantName;
    }
}
