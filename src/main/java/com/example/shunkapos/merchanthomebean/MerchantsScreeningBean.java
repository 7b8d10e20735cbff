/*
 * Code and display-name pair used as a selectable option.
 */
package com.example.shunkapos.merchanthomebean;

public class MerchantsScreeningBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Widgets that render items through toString show the name, not the code.
     */
    @Override
    public String toString() {
        return name;
    }
}
