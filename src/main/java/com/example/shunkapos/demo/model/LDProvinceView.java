/*
 * Adapts ProvinceModel's listener to LDReportXWActivity03 and keeps only the province and city
 * names from a selection.
 */
package com.example.shunkapos.demo.model;

import android.app.Activity;

import com.example.shunkapos.ldactivity.LDReportXWActivity03;
import com.example.shunkapos.newprojectview.model.ProvinceModel;

/**
 * Province → city picker of LDReportXWActivity03 (see ProvinceModel).
 */
public class LDProvinceView extends ProvinceModel {
    public LDProvinceView(Activity activity, final LDReportXWActivity03 host) {
        super(activity, new ProvinceListener() {
            @Override
            public void postProvince(String areaLevel, String parentCode, int type) {
                // The order swaps here: the host takes parentCode first and areaLevel second, the
                // reverse of the listener.
                host.postProvince(parentCode, areaLevel, type);
            }

            @Override
            public void setSelectAdrCallback(String provinceName, String cityName, String areaName, String provinceNo, String cityNo, String areaNo) {
                // All codes and the area name are dropped, so only the two names reach the host.
                host.setSelectAdrCallback(provinceName, cityName);
            }
        }, 2);
    }
}
