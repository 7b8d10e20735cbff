/*
 * Lets a merchant enter an amount, pick one payment channel from three mutually exclusive
 * checkboxes, and either scan a customer's code or show a collection QR code, while also showing a
 * withdrawable balance. Each onStart calls posDrawApplyOpen, and its msg decides whether the
 * balance panel appears and, when shown, fills balance. The scan path starts CaptureActivity with
 * request code 2, and onActivityResult forwards the decoded text to posScanCode, which posts the
 * amount, channel and code to posBarcodePay. Withdrawal asks for confirmation, sends the whole
 * balance through posDrawApply and, on a JSON response, opens LDSubmitStateActivity.
 */
package com.example.shunkapos.ldactivity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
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
import com.example.shunkapos.views.MyDialog1;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class LDSetamountActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout iv_back;
    private CheckBox alipay_check, wChart_check,yinlian_check;
    private EditText money_edit;
    private RadioButton scan_btn,code_btn;
    private RelativeLayout ld_setamount_relative;
    private TextView ld_balance_tv,ld_withdraw_cash_tv;
    /**
     * Channel label sent as body and subject and passed to LDQrcodeActivity; it is always updated
     * together with meType.
     */
    private String aliasName="支付宝";//交易方式
    /**
     * meType holds the value from the last checked box, starting from "1". If every box is
     * unchecked, the previous choice is still sent. drawOpenMsg is posDrawApplyOpen's msg.
     */
    private String meType="1",drawOpenMsg="0";//接口交易方式
    /**
     * Set only by posAccountInformation when its msg is not "0", from the response's data field;
     * posWithdrawCash sends it unchanged as the amount.
     */
    private BigDecimal balance;
    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.ld_setamount_activity;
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
        ld_setamount_relative = findViewById(R.id.ld_setamount_relative);
        ld_balance_tv = findViewById(R.id.ld_balance_tv);
        ld_withdraw_cash_tv = findViewById(R.id.ld_withdraw_cash_tv);
        // money_edit is read as trimmed text on both payment paths, so this watcher shapes what
        // reaches total_amount and the money extra.
        money_edit.addTextChangedListener(new DecimalInputTextWatcher(money_edit, 2,15));
    }
    @Override
    protected void initData() {

    }
    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        alipay_check.setOnCheckedChangeListener(this);
        wChart_check.setOnCheckedChangeListener(this);
        yinlian_check.setOnCheckedChangeListener(this);
        scan_btn.setOnClickListener(this);
        code_btn.setOnClickListener(this);
        ld_withdraw_cash_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.scan_btn:
                // Only an empty or all-blank amount is rejected here; any other text goes on as
                // typed.
                if (TextUtils.isEmpty(money_edit.getText().toString().trim())) {
                    showToast(3, "请输入金额");
                    return;
                }
                // onCheckedChanged keeps the boxes exclusive, so at most one of these three checks
                // fires. With none checked, meType and aliasName keep their earlier values, e.g.
                // the initial "1" and its label on first use.
                if (alipay_check.isChecked()) {
                    meType = "1";
                    aliasName = "支付宝";
                }
                if (wChart_check.isChecked()) {
                    meType = "2";
                    aliasName = "微信";
                }
                if (yinlian_check.isChecked()) {
                    meType = "6";
                    aliasName = "银联";
                }
                Intent intent = new Intent(LDSetamountActivity.this, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setShowbottomLayout(false);//底部布局（包括闪光灯和相册）
                config.setDecodeBarCode(false);//是否扫描条形码
                config.setFullScreenScan(true);//是否全屏扫描
                intent.putExtra("zxingConfig", config);
                intent.putExtra("wid", 0.6);
                intent.putExtra("hei", 0.7);
                // Request code 2 is the only one onActivityResult handles, so changing it here
                // means changing it there too.
                startActivityForResult(intent, 2);
                break;
            case R.id.code_btn:
                if (TextUtils.isEmpty(money_edit.getText().toString().trim())) {
                    showToast(3, "请输入金额");
                    return;
                }
                // Same channel resolution as the scan path; the resolved values, not the boxes, go
                // to LDQrcodeActivity.
                if (alipay_check.isChecked()) {
                    meType = "1";
                    aliasName = "支付宝";
                }
                if (wChart_check.isChecked()) {
                    meType = "2";
                    aliasName = "微信";
                }
                if (yinlian_check.isChecked()) {
                    meType = "6";
                    aliasName = "银联";
                }
                // No request is sent from this screen on this path: the amount, label and channel
                // code travel as extras and LDQrcodeActivity takes over.
                Intent intent1 = new Intent(LDSetamountActivity.this, LDQrcodeActivity.class);
                intent1.putExtra("money", money_edit.getText().toString().trim());
                intent1.putExtra("body", aliasName);
                intent1.putExtra("payPlatformType", meType);
                startActivity(intent1);
                break;
            case R.id.ld_withdraw_cash_tv:
                // compareTo returns 1 only when balance is strictly above zero, so a balance of 0
                // or 0.00 gets the no-balance toast instead of the confirmation dialog.
                if(balance.compareTo(BigDecimal.ZERO)==1){
                    showDialog("您确定要提现吗？");
                }else {
                    showToast(3,"您没有可提现余额");
                }
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calling setChecked on another box re-enters this method for that box only when its state
        // actually changes. It then lands in its else branch, which sets it unchecked again
        // without further effect. Example: with alipay_check checked, checking wChart_check
        // unchecks alipay_check, whose own callback then finds it unchecked and stops. Unchecking
        // the current box leaves none checked.
        switch (buttonView.getId()) {
            case R.id.alipay_check:
                if (alipay_check.isChecked()) {
                    alipay_check.setChecked(true);
                    wChart_check.setChecked(false);
                    yinlian_check.setChecked(false);
                } else {
                    alipay_check.setChecked(false);
                }
                break;
            case R.id.wChart_check:
                if (wChart_check.isChecked()) {
                    wChart_check.setChecked(true);
                    yinlian_check.setChecked(false);
                    alipay_check.setChecked(false);
                } else {
                    wChart_check.setChecked(false);
                }
                break;
            case R.id.yinlian_check:
                if (yinlian_check.isChecked()) {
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
        // Only the scanner started with request code 2 is handled, and only when it returned an
        // Intent; the decoded text comes from the codedContent extra.
        if (requestCode == 2) {
            if (data != null) {
                String result = data.getStringExtra("codedContent");
                shouLog("----->", result);
                posScanCode(result);
            }
        }
    }


    /**
     * 扫码界面TO接口
     */
    private void posScanCode(String qrcode) {
        loadDialog.show();
        RequestParams params = new RequestParams();
        // parentId, merchantType and casherId come from SPUtils storage with "" as fallback.
        // casherId is added only when merchantType is "2"; otherwise the key is omitted.
        params.put("parentId", SPUtils.get(this, "parentId", "").toString());
        params.put("total_amount", money_edit.getText().toString().trim());
        params.put("qr_code", qrcode);
        params.put("body", aliasName);
        params.put("subject", aliasName);
        params.put("merchantUserId", getMerchantUserId());
        params.put("payPlatformType", meType);
        if (SPUtils.get(this, "merchantType", "").toString().equals("2")) {
            params.put("casherId", SPUtils.get(this, "casherId", "").toString());
        }
        // The amount is re-read from the field at send time, so it reflects the field when the
        // scan result arrives, not when the scan button was pressed.
        HttpRequest.posBarcodePay(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // Whatever the server reports in msg is shown as the toast; a response that is
                    // not JSON or lacks msg is only logged, after the loading dialog is already
                    // dismissed.
                    showToast(2, jsonObject.getString("msg"));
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


    @Override
    protected void onStart() {
        shouLog("onStart---","11111");
        super.onStart();
        //账户信息
        posAccountInformation();
    }
    /**
     * 账户信息
     */
    private void posAccountInformation() {
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("merchantUserId", getMerchantUserId());
        HttpRequest.posDrawApplyOpen(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                     drawOpenMsg = jsonObject.getString("msg");
                     // A msg of "0" hides the balance panel and leaves balance untouched. Any
                     // other msg shows the panel and parses data both for display and as a
                     // BigDecimal, e.g. data "12.50" shows the balance label with 12.50 and sets
                     // balance to 12.50.
                     if(drawOpenMsg.equals("0")){
                         ld_setamount_relative.setVisibility(View.GONE);
                     }else {
                         ld_setamount_relative.setVisibility(View.VISIBLE);
                         ld_balance_tv.setText("余额:"+jsonObject.getString("data"));
                         balance= new BigDecimal(jsonObject.getString("data"));
                     }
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

    /**
     * 提现
     */
    private void posWithdrawCash() {
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("merchantUserId", getMerchantUserId());
        // The full current balance is requested, with no partial amount; it is whatever the last
        // posAccountInformation response set.
        params.put("drawAmount",balance.toString());
        HttpRequest.posDrawApply(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    // The response is parsed only to check that it is JSON; its content is not
                    // inspected, and navigation to the result screen happens only if parsing
                    // succeeds.
                    new JSONObject(responseObj.toString());
                    startActivity(new Intent(LDSetamountActivity.this,LDSubmitStateActivity.class));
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



    /*
   提现Dialog dialog_content
    */
    private void showDialog(String content) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_content, null);
        TextView dialog_tv1 = view.findViewById(R.id.dialog_tv1);
        TextView dialog_cancel = view.findViewById(R.id.dialog_cancel);
        TextView dialog_determine = view.findViewById(R.id.dialog_determine);
        dialog_tv1.setText(content);
        // The dialog closes only through its buttons. Confirm dismisses it first and then starts
        // the withdrawal request, so the loading dialog is not shown on top of it.
        Dialog dialog = new MyDialog1(this, true, true, 0.7f
        ).setNewView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                posWithdrawCash();
            }

        });
    }


    /**
     * 打开微信离线钱包（付款码）
     */
    private void skipWXPay(String token) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("android-app://com.tencent.mm/#Intent;action=com.tencent.mm.action.BIZSHORTCUT;launchFlags=0x4000000;S.LauncherUI.Shortcut.LaunchType=launch_type_offline_wallet;end"));
        ActivityUtils.startActivity(intent);

    }

}
