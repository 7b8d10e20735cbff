/*
 * A read-only id and name pair. toString returns the name, so widgets that print items show that
 * name.
 */
package com.example.shunkapos.homefragment.homeInvitepartners;

public class FillBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
