/*
 * Binds each DataPersonBean to a row showing the partner's user name and total.
 */
package com.example.shunkapos.datafragment.datapersonalresults.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.shunkapos.R;
import com.example.shunkapos.datafragment.datapersonalresults.bean.DataPersonBean;

import java.util.List;

/**
 * A partner and the total of its trades.
 */
public class DataTradingVolumeAdapter extends BaseQuickAdapter<DataPersonBean, BaseViewHolder> {
    public DataTradingVolumeAdapter(int layoutResId, @Nullable List<DataPersonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataPersonBean item) {
        // totalAmount is a string shown as received with a ￥ prefix: "1200.50" becomes ￥1200.50,
        // and a missing amount becomes ￥null.
        helper.setText(R.id.data_name_tv, item.getUserName())
                .setText(R.id.data_amount_tv, "￥" + item.getTotalAmount());
    }
}
