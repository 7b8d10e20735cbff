/*
 * Binds each CashierListBean to a row showing its merchant name and username behind fixed labels,
 * and hands deletion back to the caller: tapping the row's delete view passes that item's id to
 * the SetDeleteCallBack given at construction, which must not be null.
 */
package com.example.shunkapos.merchanthomeadapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.shunkapos.R;
import com.example.shunkapos.merchanthomebean.CashierListBean;

import java.util.List;

public class CashierListAdapter extends BaseQuickAdapter<CashierListBean, BaseViewHolder> {
    private SetDeleteCallBack callback;
    public CashierListAdapter(int layoutResId, @Nullable List<CashierListBean> data,
                              SetDeleteCallBack callback) {
        super(layoutResId, data);
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CashierListBean item) {
        helper.setText(R.id.cashier_name, "昵称：" + item.getMerchantName())
                .setText(R.id.cashier_phone, "电话：" + item.getUsername());
        helper.setOnClickListener(R.id.delete_tv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter removes nothing itself; the callback decides what to do with the id.
                callback.delete(item.getId());
            }
        });
    }

    public interface SetDeleteCallBack {
        void delete(String id);
    }
}
