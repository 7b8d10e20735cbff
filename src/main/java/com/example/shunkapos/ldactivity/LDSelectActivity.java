/*
 * Shows a choice between two report flows and opens the matching form: individual_tv starts
 * LDReportXWActivity01 and self_employed_tv starts LDReportQYActivity01. Both forms get the extra
 * "type" set to "0". The back control just finishes the screen. A static reference to the live
 * screen is kept while it exists.
 */
package com.example.shunkapos.ldactivity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;

public class LDSelectActivity extends BaseActivity implements View.OnClickListener {


    private TextView individual_tv,self_employed_tv;
    private LinearLayout iv_back;

    /**
     * Holds the most recently initialised instance. It is set in initView and cleared in
     * onDestroy.
     */
    public static LDSelectActivity instance = null;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.ld_select_activity;
    }

    @Override
    protected void initView() {
        instance = this;
        individual_tv = findViewById(R.id.individual_tv);
        self_employed_tv = findViewById(R.id.self_employed_tv);
        iv_back = findViewById(R.id.iv_back);
    }
    @Override
    protected void initData() {

    }
    @Override
    protected void initListener() {
        individual_tv.setOnClickListener(this);
        self_employed_tv.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both options pass the same "type" value of "0"; only the target screen differs.
        switch (v.getId()){
            case R.id.individual_tv:
                Intent intent = new Intent(LDSelectActivity.this,LDReportXWActivity01.class);
                intent.putExtra("type","0");
                startActivity(intent);
                break;
            case R.id.self_employed_tv:
                Intent intent1 = new Intent(LDSelectActivity.this,LDReportQYActivity01.class);
                intent1.putExtra("type","0");
                startActivity(intent1);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only when it still points at this screen, so a newer instance
        // that already replaced it in initView is not lost.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
