/*
 * Branch suggestion adapter that inherits all row, count and clear behavior from BankNameAdapter
 * unchanged.
 */
package com.example.shunkapos.newprojectview.adapter;

import android.content.Context;

import com.example.shunkapos.newprojectview.bean.BankNameBean;

import java.util.List;

/**
 * Suggestion list of bank branches (支行).
 */
public class ZhiBankNameAdapter extends BankNameAdapter {
    /**
     * Passes the caller's list straight through, so it is shared exactly as in the parent adapter.
     */
    public ZhiBankNameAdapter(Context context, List<BankNameBean> list) {
        super(context, list);
    }
}
