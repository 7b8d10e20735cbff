/*
 * Adds nothing to TitleBean; a list of these fits ProvinceModel.setTwoLabelData.
 */
package com.example.shunkapos.newprojectview.bean;

import com.example.shunkapos.demo.demobean.TitleBean;

public class NewCityBean extends TitleBean {
}
