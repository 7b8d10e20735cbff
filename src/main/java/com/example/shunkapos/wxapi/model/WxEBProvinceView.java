/*
 * Adapts ProvinceModel's area picker for WxEditBankActivity. Its listener forwards each province
 * request and each final selection to the host activity, and the constructor passes the flag 2 to
 * the base.
 */
package com.example.shunkapos.wxapi.model;

import android.app.Activity;

import com.example.shunkapos.wxapi.WxEditBankActivity;
import com.example.shunkapos.newprojectview.model.ProvinceModel;

/**
 * Province → city picker of WxEditBankActivity (see ProvinceModel).
 */
public class WxEBProvinceView extends ProvinceModel {
    public WxEBProvinceView(Activity activity, final WxEditBankActivity host) {
        super(activity, new ProvinceListener() {
            @Override
            public void postProvince(String areaLevel, String parentCode, int type) {
                // The host takes the parent code first and the area level second, the reverse of
                // the listener's order.
                host.postProvince(parentCode, areaLevel, type);
            }

            @Override
            public void setSelectAdrCallback(String provinceName, String cityName, String areaName, String provinceNo, String cityNo, String areaNo) {
                // Only the province name, city name and city code reach the host; the area and the
                // other codes are dropped.
                host.setSelectAdrCallback(provinceName, cityName, cityNo);
            }
        }, 2);
    }
}
