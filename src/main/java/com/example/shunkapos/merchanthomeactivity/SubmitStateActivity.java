/*
 * Shows a submission-status screen with no data of its own; both the back area and the button
 * close it and return to the previous screen.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;

public class SubmitStateActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private Button fl_btn;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.submit_state_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        fl_btn = findViewById(R.id.fl_btn);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        fl_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Both ids lead to the same finish(), so the button and the back area behave alike; other
        // views in the layout get no listener here.
        switch (view.getId()) {
            case R.id.fl_btn:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
