/*
 * Collects an amount and a choice between two payment types, then opens WxPayCodeActivity with
 * both. The two checkboxes behave as a single choice: checking one unchecks the other and sets
 * type to "0" (alipay_check) or "1" (wChart_check). Unchecking the selected box clears type to "",
 * which blocks submission.
 */
package com.example.shunkapos.wxapi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.utils.DecimalInputTextWatcher;

public class WxSetAmountActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout iv_back;
    private EditText money_edit;
    private Button wxPay;
    private CheckBox alipay_check;
    private CheckBox wChart_check;
    /**
     * Starts as "0" before any checkbox event, so submitting without touching either box sends
     * type "0".
     */
    private String type = "0";

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.wx_set_amount_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        money_edit = findViewById(R.id.money_edit);
        wxPay = findViewById(R.id.wxPay);
        alipay_check = findViewById(R.id.alipay_check);
        wChart_check = findViewById(R.id.wChart_check);
        money_edit.addTextChangedListener(new DecimalInputTextWatcher(money_edit, 2, 15));
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        wxPay.setOnClickListener(this);
        alipay_check.setOnCheckedChangeListener(this);
        wChart_check.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.wxPay:
                // The checks run in this order: empty amount, non-positive amount, then no payment
                // type.
                if (TextUtils.isEmpty(money_edit.getText().toString().trim())) {
                    showToast(3, "请输入金额");
                    return;
                }
                // The trimmed text is parsed, so "0.00" becomes 0 and is rejected.
                if (Double.parseDouble(money_edit.getText().toString().trim()) <= 0) {
                    showToast(3, "输入金额不能小于0");
                    return;
                }
                if (type.equals("")) {
                    showToast(3, "请选择支付方式");
                    return;
                }
                Intent intent = new Intent(WxSetAmountActivity.this, WxPayCodeActivity.class);
                // The amount travels as the trimmed string rather than the parsed number, so
                // "12.50" arrives as "12.50".
                intent.putExtra("total", money_edit.getText().toString().trim());
                intent.putExtra("type", type);
                startActivity(intent);
                // This screen is not finished, so it stays beneath the QR screen.
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.alipay_check:
                if (alipay_check.isChecked()) {
                    alipay_check.setChecked(true);
                    // Unchecking the other box fires this listener again for that box, which sets
                    // type to "". Because type is assigned only after that, it ends as "0"; the
                    // wChart branch below works the same way and ends as "1".
                    wChart_check.setChecked(false);
                    type = "0";
                } else {
                    alipay_check.setChecked(false);
                    // With neither box checked, type is "", and onClick then refuses to continue.
                    type = "";
                }
                break;
            case R.id.wChart_check:
                if (wChart_check.isChecked()) {
                    wChart_check.setChecked(true);
                    alipay_check.setChecked(false);
                    type = "1";
                } else {
                    wChart_check.setChecked(false);
                    type = "";
                }
                break;
        }
    }
}
