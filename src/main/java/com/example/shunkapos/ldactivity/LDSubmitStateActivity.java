/*
 * Shows the outcome screen opened from LDSetamountActivity once a withdrawal response parses as
 * JSON, and loads no data of its own. Both the back control and fl_btn simply finish it.
 */
package com.example.shunkapos.ldactivity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;

public class LDSubmitStateActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private Button fl_btn;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.ld_submit_state_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        fl_btn = findViewById(R.id.fl_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        fl_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Finishing returns to the screen below it; when that is LDSetamountActivity, its onStart
        // reloads the balance.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_btn:
                finish();
                break;
        }
    }
}
