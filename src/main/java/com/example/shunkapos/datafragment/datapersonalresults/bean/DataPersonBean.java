package com.example.shunkapos.datafragment.datapersonalresults.bean;

public class DataPersonBean {
    private String userName;
    private String totalAmount;

    public String getUserName() {
        return userName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
