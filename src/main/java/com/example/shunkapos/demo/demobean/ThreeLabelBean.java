/*
 * A TitleBean under its own type name, with no extra fields.
 */
package com.example.shunkapos.demo.demobean;

public class ThreeLabelBean extends TitleBean {
}
