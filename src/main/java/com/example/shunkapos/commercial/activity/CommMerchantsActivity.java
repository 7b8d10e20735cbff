/*
 * Menu screen for merchant functions: a back control and three text entries, each opening another
 * screen from onClick. The bank card entry opens CommBankListActivity with option "0", so that
 * list starts in browse-and-unbind mode rather than card-picking mode, and none of these screens
 * is started for a result.
 */
package com.example.shunkapos.commercial.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;

public class CommMerchantsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout iv_back;
    private TextView collection_tv,bank_card_tv,me_settle_card_tv;


    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.test_bs,true).init();
        return R.layout.comm_merchants_activity;
    }

    @Override
    protected void initView() {
        collection_tv = findViewById(R.id.collection_tv);
        bank_card_tv = findViewById(R.id.bank_card_tv);
        me_settle_card_tv = findViewById(R.id.me_settle_card_tv);
        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        collection_tv.setOnClickListener(this);
        bank_card_tv.setOnClickListener(this);
        me_settle_card_tv.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.collection_tv:
                // The collection flow is opened without any extras.
                startActivity(new Intent(this,CollectionActivity.class));
                break;
            case R.id.bank_card_tv:
                intent = new Intent(this,CommBankListActivity.class);
                // Any value other than "1" leaves the bank list out of picking mode, so tapping a
                // card there returns nothing to this screen.
                intent.putExtra("option","0");
                startActivity(intent);
                break;
            case R.id.me_settle_card_tv:
                intent = new Intent(this,EditSettleCardActivity.class);
                startActivity(intent);
                break;

        }
    }



}
