/*
 * A read-only partner record that nothing here sets. totalAmount is kept as text, so
 * DataTradingVolumeAdapter shows it unchanged.
 */
package com.example.shunkapos.datafragment.datapersonalresults.bean;

public class DataPersonBean {
    private String userName;
    private String totalAmount;
    private String userId;
    private String rateT0Name;
    private String qrsettleRateName;

    public String getUserName() {
        return userName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getUserId() {
        return userId;
    }

    public String getRateT0Name() {
        return rateT0Name;
    }

    public String getQrsettleRateName() {
        return qrsettleRateName;
    }
}
