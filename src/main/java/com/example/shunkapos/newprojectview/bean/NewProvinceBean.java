/*
 * Adds nothing to TitleBean; a list of these fits ProvinceModel.setTitleData.
 */
package com.example.shunkapos.newprojectview.bean;

import com.example.shunkapos.demo.demobean.TitleBean;

public class NewProvinceBean extends TitleBean {
}
