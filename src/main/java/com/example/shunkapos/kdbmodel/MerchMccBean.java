/*
 * Holds two strings, mccCd and mercClsNm, with getters and setters. toString returns only
 * mercClsNm, null if unset, so any widget that renders items through toString shows that value.
 */
package com.example.shunkapos.kdbmodel;

public class MerchMccBean {
    private String mccCd;
    private String mercClsNm;

    public String getMccCd() {
        return mccCd;
    }

    public void setMccCd(String mccCd) {
        this.mccCd = mccCd;
    }

    public String getMercClsNm() {
        return mercClsNm;
    }

    public void setMercClsNm(String mercClsNm) {
        this.mercClsNm = mercClsNm;
    }

    @Override
    public String toString() {
        return mercClsNm;
    }
}
