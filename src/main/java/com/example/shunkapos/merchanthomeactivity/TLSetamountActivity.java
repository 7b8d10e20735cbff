/*
 * Takes an amount and one of three payment methods, then either hands them to a QR code screen or
 * opens a scanner and charges the scanned code. Both button handlers set meType and aliasName from
 * the checkboxes before leaving the screen. The scan path reads those fields, and the amount field
 * again, only after the scanner returns, in onActivityResult and posScanCode. The checkbox
 * listener keeps at most one method checked, so normally only one of the three branches in each
 * handler changes the fields. The sub-merchant id smid comes from the launching intent and is sent
 * on both paths as cusid.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.cap.android.CaptureActivity;
import com.example.shunkapos.cap.bean.ZxingConfig;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.DecimalInputTextWatcher;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇通金额
 */
public class TLSetamountActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout iv_back;//返回
    private CheckBox alipay_check, wChart_check, yinlian_check;//支付方式
    private EditText money_edit;//请输入金额
    private RadioButton scan_btn, code_btn;

    /**
     * Filled from the "smid" extra in initData, and becomes null if that extra is absent.
     */
    private String smid = "";//子商户
    private String aliasName = "支付宝";//支付名称
    /**
     * Paired with aliasName, and both are rewritten on each button press from whichever box is
     * checked. With no box checked, the values from the previous press, or these initial ones, are
     * sent unchanged.
     */
    private String meType = "1";//支付方式(A01为支付宝，W01为微信，U01为银联)

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.tl_setamount_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        alipay_check = findViewById(R.id.alipay_check);
        wChart_check = findViewById(R.id.wChart_check);
        yinlian_check = findViewById(R.id.yinlian_check);
        money_edit = findViewById(R.id.money_edit);
        scan_btn = findViewById(R.id.scan_btn);
        code_btn = findViewById(R.id.code_btn);
        //只可以输入小数点后2位数字
        money_edit.addTextChangedListener(new DecimalInputTextWatcher(money_edit, 2, 15));
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        alipay_check.setOnCheckedChangeListener(this);
        wChart_check.setOnCheckedChangeListener(this);
        yinlian_check.setOnCheckedChangeListener(this);
        scan_btn.setOnClickListener(this);
        code_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        smid = getIntent().getStringExtra("smid");//子商户

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.code_btn:
                // Only emptiness is tested here; the format of the amount is left to the text
                // watcher added in initView.
                if (TextUtils.isEmpty(money_edit.getText().toString().trim())) {
                    showToast(3, "请输入金额");
                    return;
                }
                // The boxes are tested in a fixed order, so if several were checked the last one
                // (银联) would win; onCheckedChanged normally leaves at most one checked.
                if (alipay_check.isChecked()) {
                    meType = "A01";
                    aliasName = "支付宝";
                }
                if (wChart_check.isChecked()) {
                    meType = "W01";
                    aliasName = "微信";
                }
                if (yinlian_check.isChecked()) {
                    meType = "U01";
                    aliasName = "银联";
                }
                // Passes the same four values, under the same keys, that posScanCode sends for a
                // scanned payment.
                Intent intentCode = new Intent(TLSetamountActivity.this, TLQrcodeActivity.class);
                intentCode.putExtra("cusid", smid);
                intentCode.putExtra("money", money_edit.getText().toString().trim());
                intentCode.putExtra("body", aliasName);
                intentCode.putExtra("tlPaytype", meType);
                startActivity(intentCode);
                break;

            case R.id.scan_btn:
                if (TextUtils.isEmpty(money_edit.getText().toString().trim())) {
                    showToast(3, "请输入金额");
                    return;
                }
                if (alipay_check.isChecked()) {
                    meType = "A01";
                    aliasName = "支付宝";
                }
                if (wChart_check.isChecked()) {
                    meType = "W01";
                    aliasName = "微信";
                }
                if (yinlian_check.isChecked()) {
                    meType = "U01";
                    aliasName = "银联";
                }
                // Opens the scanner for result with request code 2, which onActivityResult
                // matches. The meType and aliasName set above must stay as they are until that
                // result arrives, because posScanCode reads them then.
                Intent intent1 = new Intent(TLSetamountActivity.this, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setShowbottomLayout(false);
                config.setDecodeBarCode(false);
                config.setFullScreenScan(true);
                intent1.putExtra("zxingConfig", config);
                intent1.putExtra("wid", 0.6);
                intent1.putExtra("hei", 0.7);
                startActivityForResult(intent1, 2);
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Makes the boxes exclusive like radio buttons: checking one unchecks the other two. Those
        // setChecked(false) calls re-enter this method for the other boxes and take the else
        // branch. That branch sets a state that is already false, so it fires no further
        // callbacks. setChecked(true) on the box just checked is likewise no change. Unchecking
        // the checked box leaves no method selected.
        switch (buttonView.getId()) {
            case R.id.alipay_check:
                if (alipay_check.isChecked()) {//被选中
                    alipay_check.setChecked(true);
                    wChart_check.setChecked(false);
                    yinlian_check.setChecked(false);
                } else {
                    alipay_check.setChecked(false);
                }
                break;
            case R.id.wChart_check:
                if (wChart_check.isChecked()) {//被选中
                    wChart_check.setChecked(true);
                    yinlian_check.setChecked(false);
                    alipay_check.setChecked(false);
                } else {
                    wChart_check.setChecked(false);
                }
                break;

            case R.id.yinlian_check:
                if (yinlian_check.isChecked()) {//被选中
                    yinlian_check.setChecked(true);
                    alipay_check.setChecked(false);
                    wChart_check.setChecked(false);
                } else {
                    yinlian_check.setChecked(false);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not examined. Any non-null data intent leads to posScanCode, with content
        // null if the "codedContent" extra is missing.
        if (requestCode == 2) {
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                shouLog("----->", content);
                posScanCode(content);
            }
        }
    }


    //二维码
    private void posScanCode(String code) {
        // The loading dialog shown here is dismissed in both callbacks, before any message is
        // shown.
        loadDialog.show();
        RequestParams requestParams = new RequestParams();
        // The amount is read from the field when the scan result arrives, not stored at the button
        // press.
        requestParams.put("money", money_edit.getText().toString().trim());//金额
        requestParams.put("authcode", code);
        requestParams.put("body", aliasName);
        requestParams.put("cusid", smid);
        requestParams.put("tlPaytype", meType);
        requestParams.put("merchantUserId", getMerchantUserId());
        requestParams.put("userId", getmUserId());
        requestParams.put("ip", Utils.getLocalIPAddress(TLSetamountActivity.this));//手机IP
        requestParams.put("parentId", SPUtils.get(TLSetamountActivity.this, "parentId", "").toString());
        // A cashier id is added only when the stored merchantType is "2"; otherwise the key is
        // left out entirely.
        if (SPUtils.get(TLSetamountActivity.this, "merchantType", "").toString().equals("2")) {
            requestParams.put("casherId", SPUtils.get(TLSetamountActivity.this, "casherId", "").toString());//收银员
        }
        HttpRequest.posSpanPay(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    // The response's msg is shown as is. If the body is not JSON or lacks msg, the
                    // exception is only logged, and the user sees nothing beyond the closed
                    // dialog.
                    JSONObject object = new JSONObject(responseObj.toString());
                    showToast(2, object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                loadDialog.dismiss();
                Failuer(failuer.getEcode(), failuer.getEmsg());

            }
        });
    }
}
