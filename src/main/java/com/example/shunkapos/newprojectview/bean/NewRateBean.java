/*
 * Fee id and fee value pair, both held as Strings.
 */
package com.example.shunkapos.newprojectview.bean;

public class NewRateBean {
    private String feeId;
    private String feeValue;

    public String getFeeId() {
        return feeId;
    }

    public String getFeeValue() {
        return feeValue;
    }

    /**
     * Returning feeValue makes widgets that show items through toString display the fee value, not
     * the id.
     */
    @Override
    public String toString() {
        return feeValue;
    }
}
