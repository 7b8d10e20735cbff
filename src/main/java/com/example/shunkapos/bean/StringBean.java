/*
 * Pairs a text value with an int position; both can be set freely, and pos stays 0 until set.
 */
package com.example.shunkapos.bean;

public class StringBean {

    private String value;
    private int pos;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
