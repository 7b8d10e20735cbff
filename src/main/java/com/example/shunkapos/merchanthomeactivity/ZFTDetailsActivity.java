/*
 * Shows a sub-merchant's name, smid, bound login id and creation time, read once from the
 * launching intent's extras in initData. It makes no request, and the back view only finishes the
 * activity.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;

/**
 * 智付通子商户详情: shows the four fields it is handed.
 */
public class ZFTDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    /**
     * Each view is set from its extra; an absent extra gives null, which TextView shows as empty
     * text.
     */
    private TextView zft_name_tv, zft_smid_tv, zft_alipay_tv, zft_time_tv;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.zft_details_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        zft_name_tv = findViewById(R.id.zft_name_tv);
        zft_smid_tv = findViewById(R.id.zft_smid_tv);
        zft_alipay_tv = findViewById(R.id.zft_alipay_tv);
        zft_time_tv = findViewById(R.id.zft_time_tv);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Values are shown exactly as passed, with no formatting of createTime.
        zft_name_tv.setText(getIntent().getStringExtra("name"));
        zft_smid_tv.setText(getIntent().getStringExtra("smid"));
        zft_alipay_tv.setText(getIntent().getStringExtra("bindingAlipayLogonId"));
        zft_time_tv.setText(getIntent().getStringExtra("createTime"));
    }

    @Override
    public void onClick(View view) {
        // Only iv_back registers this listener.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
