/*
 * Shows a single payment result read entirely from intent extras, with no network call. A missing
 * or empty tradeStatus, or "TRADE_SUCCESS", counts as success. Any other status shows 收款失败 with
 * errorCode appended, so an errorCode of E shows 收款失败E.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;

/**
 * 智付通 and 当面付 payment result, from the extras of QrcodeActivity, ComputerCodeActivity,
 * ComputerWebsiteActivity and DangmianfuActivity (which sends tradeStatus "" after a paid scan).
 */
public class CollectionStaticActivity extends BaseActivity implements View.OnClickListener {
    private TextView order_num_tv, zfb_order_num_tv, order_price_tv, order_time_tv, pay_static, buyer_tv;
    private LinearLayout iv_back;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.collection_static_activity;
    }

    @Override
    protected void initView() {
        order_num_tv = findViewById(R.id.order_num_tv);
        zfb_order_num_tv = findViewById(R.id.zfb_order_num_tv);
        order_price_tv = findViewById(R.id.order_price_tv);
        order_time_tv = findViewById(R.id.order_time_tv);
        pay_static = findViewById(R.id.pay_static);
        buyer_tv = findViewById(R.id.buyer_tv);
        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String tradeStatus = getIntent().getStringExtra("tradeStatus");
        // isEmpty is tested first so that a null status never reaches equals.
        if (TextUtils.isEmpty(tradeStatus) || tradeStatus.equals("TRADE_SUCCESS")) {
            pay_static.setText("收款成功");
        } else {
            pay_static.setText("收款失败" + getIntent().getStringExtra("errorCode"));
        }
        // The amount is shown as passed, with only a ￥ prefix; a missing extra is concatenated as
        // the text "null".
        order_price_tv.setText("￥" + getIntent().getStringExtra("buyerPayAmount"));
        buyer_tv.setText(getIntent().getStringExtra("buyerLogonId"));
        order_num_tv.setText(getIntent().getStringExtra("outTradeNo"));
        zfb_order_num_tv.setText(getIntent().getStringExtra("tradeNo"));
        order_time_tv.setText(getIntent().getStringExtra("sendPayDate"));
    }

    /**
     * The back button is the only view with this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }
}
