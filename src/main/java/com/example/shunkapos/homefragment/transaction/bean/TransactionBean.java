/*
 * A read-only record of ten text fields. Each getter returns its field as stored, and nothing in
 * this class sets, parses or converts the values, so they stay in the form they were given.
 */
package com.example.shunkapos.homefragment.transaction.bean;

public class TransactionBean {
    private String shmc;
    private String jyje;
    private String shbh;
    private String jyzt;
    private String jymc;
    private String klx;
    private String fl;
    private String yhk;
    private String jysj;
    private String ss;

    public String getShmc() {
        return shmc;
    }

    public String getJyje() {
        return jyje;
    }

    public String getShbh() {
        return shbh;
    }

    public String getJyzt() {
        return jyzt;
    }

    public String getJymc() {
        return jymc;
    }

    public String getKlx() {
        return klx;
    }

    public String getFl() {
        return fl;
    }

    public String getYhk() {
        return yhk;
    }

    public String getJysj() {
        return jysj;
    }

    public String getSs() {
        return ss;
    }
}
