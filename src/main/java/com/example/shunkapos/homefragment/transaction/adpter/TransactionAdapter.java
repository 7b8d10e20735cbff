/*
 * Fills one row of a BaseQuickAdapter list from each TransactionBean by copying ten of its string
 * getters into fixed TextViews of the row layout given to the constructor. The adapter keeps no
 * state of its own, so rows change only through the data list and a notify call.
 */
package com.example.shunkapos.homefragment.transaction.adpter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.shunkapos.R;
import com.example.shunkapos.homefragment.transaction.bean.TransactionBean;

import java.util.List;

public class TransactionAdapter extends BaseQuickAdapter<TransactionBean, BaseViewHolder> { 

    public TransactionAdapter(int layoutResId, @Nullable List<TransactionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TransactionBean item) {
        holder.setText(R.id.trans_name,item.getShmc());
        // Only the amount gets a prefix, the fullwidth yen sign U+FFE5. String concatenation turns
        // a null amount into the text "null", while the other fields go straight to setText.
        holder.setText(R.id.trans_price,"\uffe5" + item.getJyje());
        holder.setText(R.id.trans_number,item.getShbh());
        holder.setText(R.id.trans_static,item.getJyzt());
        holder.setText(R.id.trans_type,item.getJymc());
        holder.setText(R.id.trans_card_type,item.getKlx());
        holder.setText(R.id.trans_rate,item.getFl());
        holder.setText(R.id.trans_bank_card,item.getYhk());
        holder.setText(R.id.trans_time,item.getJysj());
        holder.setText(R.id.trans_agent,item.getSs());
    }
}
