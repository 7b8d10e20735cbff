/*
 * Carries one installment option as unparsed strings: rate, order total, installment count,
 * per-installment principal and fee, total fee, and a total-principal field. The two grid adapters
 * build each cell from eachPrincipal, hbFqNum, eachFee and rate. Unlike LDDataBean, it does not
 * implement Serializable.
 */
package com.example.shunkapos.merchanthomebean;

/**
 * Description:分期信息
 */
public class SetamountBean {

    /**
     * Amounts and the rate are kept as text in whatever format was received. The adapters
     * concatenate them directly, so any arithmetic needs parsing by the caller first.
     */
    private String rate;//分期费率
    private String totalAmount;//订单总金额
    private String hbFqNum;//各期分期数
    private String eachPrincipal;//各期分期本金
    private String eachFee;//各期分期手续费
    private String totalCost;//分期总手续费
    /**
     * Stored as a String like the other amounts. Its getter and setter do no conversion despite
     * the field's name.
     */
    private String totalFeeInLong;//分期总本金

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getHbFqNum() {
        return hbFqNum;
    }

    public void setHbFqNum(String hbFqNum) {
        this.hbFqNum = hbFqNum;
    }

    public String getEachPrincipal() {
        return eachPrincipal;
    }

    public void setEachPrincipal(String eachPrincipal) {
        this.eachPrincipal = eachPrincipal;
    }

    public String getEachFee() {
        return eachFee;
    }

    public void setEachFee(String eachFee) {
        this.eachFee = eachFee;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getTotalFeeInLong() {
        return totalFeeInLong;
    }

    public void setTotalFeeInLong(String totalFeeInLong) {
        this.totalFeeInLong = totalFeeInLong;
    }
}
