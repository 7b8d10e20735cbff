/*
 * Shows a fixed certification status page: an intent type of "1" gives the WeChat texts, any other
 * value gives the Alipay texts, and the back row closes the screen.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;

public class WxCertificationActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private TextView title;
    private TextView content;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.wx_certification_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Any type other than "1" falls to the Alipay branch, so only the exact string "1" selects
        // WeChat.
        if (getIntent().getStringExtra("type").equals("1")) {
            title.setText("微信支付商户认证");
            content.setText("申请状态：商户已完成微信认证");
        } else {
            title.setText("支付宝支付商户认证");
            content.setText("申请状态：商户已完成支付宝认证");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back row only finishes this screen, and no result is returned to the caller.
                finish();
                break;
        }
    }
}
