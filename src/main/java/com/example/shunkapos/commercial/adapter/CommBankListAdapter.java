/*
 * Binds each CommBankListBean to a row showing the bank name and a masked card number.
 */
package com.example.shunkapos.commercial.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.shunkapos.R;
import com.example.shunkapos.commercial.bean.CommBankListBean;
import com.example.shunkapos.utils.NumberUtil;

import java.util.List;

/**
 * Bound credit cards. Outside picker mode (option false) each row offers 解绑, reported through
 * UntieCard with the card's id.
 */
public class CommBankListAdapter extends BaseQuickAdapter<CommBankListBean, BaseViewHolder> {
    private boolean option;
    private UntieCard untieCard;

    public CommBankListAdapter(int layoutResId, @Nullable List<CommBankListBean> data, boolean option, UntieCard untieCard) {
        super(layoutResId, data);
        this.option = option;
        this.untieCard = untieCard;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommBankListBean item) {
        helper.setText(R.id.bank_name_tv, item.getBankName())
                .setText(R.id.bank_card_tv, NumberUtil.maskBankNo(item.getBankCardNo()));
        // option is fixed at construction, so every row of one adapter shows or hides the unbind
        // label in the same way.
        helper.setGone(R.id.unbind_tv, !option);
        // The listener is attached even when the label is gone, but a hidden view receives no
        // taps, so it only fires when option is false.
        helper.setOnClickListener(R.id.unbind_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // untieCard is called without a null check, so it must be non-null whenever the
                // label is visible.
                untieCard.UnCard(item.getId());
            }
        });
    }

    public interface UntieCard {
        void UnCard(String id);
    }
}
