/*
 * Lists bank card numbers. Each KdbBankBean row fills only the kdb_bank_num_tv text, from
 * getBankCardNo, in the layout passed to the constructor.
 */
package com.example.shunkapos.kdbmodel;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.shunkapos.R;

import java.util.List;

public class KdbBankAdapter extends BaseQuickAdapter<KdbBankBean, BaseViewHolder>{
    public KdbBankAdapter(int layoutResId, @Nullable List<KdbBankBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KdbBankBean item) {
        helper.setText(R.id.kdb_bank_num_tv,item.getBankCardNo());
    }
}
