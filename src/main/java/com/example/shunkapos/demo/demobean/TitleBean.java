package com.example.shunkapos.demo.demobean;

/**
 * An area row of the area pickers: id is the area code (a number, TitleAdapter parses it).
 */
public class TitleBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
