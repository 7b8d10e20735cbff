/*
 * A read-only service entry with an int id and its name and money kept as text; nothing here sets
 * them.
 */
package com.example.shunkapos.homefragment.homeInvitepartners;

public class HomeNewFilBean {
    private int id;
    private String serverName;
    private String serverMoney;

    public int getId() {
        return id;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerMoney() {
        return serverMoney;
    }
}
