/*
 * Adapts ProvinceModel's listener to EditSettleCardActivity: area-load requests are forwarded as
 * they arrive, and a selection is reduced to its province and city.
 */
package com.example.shunkapos.commercial.model;

import android.app.Activity;

import com.example.shunkapos.commercial.activity.EditSettleCardActivity;
import com.example.shunkapos.newprojectview.model.ProvinceModel;

/**
 * Province → city picker of EditSettleCardActivity (see ProvinceModel).
 */
public class CommEditProvinceView extends ProvinceModel {
    public CommEditProvinceView(Activity activity, final EditSettleCardActivity host) {
        super(activity, new ProvinceListener() {
            @Override
            public void postProvince(String areaLevel, String parentCode, int type) {
                // The arguments pass through to the host in the same order.
                host.postProvince(areaLevel, parentCode, type);
            }

            @Override
            public void setSelectAdrCallback(String provinceName, String cityName, String areaName, String provinceNo, String cityNo, String areaNo) {
                // The area name and area code are dropped; for example, a choice of 广东 and 深圳
                // reaches the host as "广东-深圳" plus the two codes.
                host.setSelectAdrCallback(provinceName + "-" + cityName, provinceNo, cityNo);
            }
        }, 2);
    }
}
