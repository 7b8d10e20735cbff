/*
 * Another name for PayMethodAdapter over MerchantsScreeningBean items, adding no behavior; cells
 * show each item's toString.
 */
package com.example.shunkapos.merchanthomeadapter;

import android.content.Context;

import com.example.shunkapos.merchanthomebean.MerchantsScreeningBean;

import java.util.List;

public class TransactionStatusAdapter extends PayMethodAdapter {
    public TransactionStatusAdapter(Context context, List<MerchantsScreeningBean> list) {
        super(context, list);
    }
}
