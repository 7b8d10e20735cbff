/*
 * A ThreeLabelBean subtype, so a list of these fits ProvinceModel.setAreaLabelData.
 */
package com.example.shunkapos.newprojectview.bean;

import com.example.shunkapos.demo.demobean.ThreeLabelBean;

public class NewDistrictBean extends ThreeLabelBean {
}
