/*
 * Shows the result of a collection: the amount, finish time and request number arrive as intent
 * extras under the keys "trxamt", "fintime" and "reqsn", and initData copies them into the text
 * views that initView found.
 */
package com.example.shunkapos.wxapi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;

public class WxCollectionStaticActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout iv_back;
    private TextView order_num_tv,order_price_tv,order_time_tv;
    @Override
    protected int getLayoutId() {
        // The status bar colour is set here, as a side step of supplying the layout.
        statusBarConfig(R.color.merchants_color_new,false).init();
        return R.layout.wx_collection_static_activity;
    }

    @Override
    protected void initView() {
        order_num_tv = findViewById(R.id.order_num_tv);
        order_price_tv = findViewById(R.id.order_price_tv);
        order_time_tv = findViewById(R.id.order_time_tv);
        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra comes back as null, and string concatenation then shows the text "null"
        // after the currency sign.
        order_price_tv.setText("￥"+getIntent().getStringExtra("trxamt"));
        order_time_tv.setText(getIntent().getStringExtra("fintime"));
        order_num_tv.setText(getIntent().getStringExtra("reqsn"));
    }

    @Override
    public void onClick(View v) {
        // Only iv_back has this listener, so any click here closes the screen.
        finish();
    }
}
