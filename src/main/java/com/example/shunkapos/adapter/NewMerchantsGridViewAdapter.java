/*
 * Reuses PayMethodAdapter unchanged for NewRateBean items and passes the context and list straight
 * to its constructor.
 */
package com.example.shunkapos.adapter;

import android.content.Context;

import com.example.shunkapos.merchanthomeadapter.PayMethodAdapter;
import com.example.shunkapos.newprojectview.bean.NewRateBean;

import java.util.List;

public class NewMerchantsGridViewAdapter extends PayMethodAdapter {
    public NewMerchantsGridViewAdapter(Context context, List<NewRateBean> list) {
        super(context, list);
    }
}
