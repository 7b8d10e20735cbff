/*
 * Takes a payment amount, goods name and note, with the name and note prefilled from the chosen
 * entry, then collects payment in one of two ways. The scan button opens the camera scanner for
 * the buyer's code. The code it returns is sent with the merchant authorization fields to the
 * payment endpoint. The code button hands the same fields to QrcodeActivity with pageType "dmf". A
 * successful payment answer opens the result screen and closes this one. Any other answer shows
 * its msg text.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class DangmianfuActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private EditText money_edit,goods_name_edit,goods_note_edit;
    /**
     * Filled from the launching intent. Both payment paths pass them on unchanged.
     */
    private String appAuthToken,authAppId,zfbUserName,bindingAlipayLogonId,subject,body;
    private RadioButton scan_btn,code_btn;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.dangmianfu_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        money_edit = findViewById(R.id.money_edit);
        goods_name_edit = findViewById(R.id.goods_name_edit);
        goods_note_edit = findViewById(R.id.goods_note_edit);
        scan_btn = findViewById(R.id.scan_btn);
        code_btn = findViewById(R.id.code_btn);
        money_edit.addTextChangedListener(new DecimalInputTextWatcher(money_edit, 2,15));
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        scan_btn.setOnClickListener(this);
        code_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        appAuthToken = getIntent().getStringExtra("appAuthToken");
        authAppId = getIntent().getStringExtra("authAppId");
        zfbUserName = getIntent().getStringExtra("zfbUserName");
        bindingAlipayLogonId = getIntent().getStringExtra("bindingAlipayLogonId");
        subject = getIntent().getStringExtra("subject");
        body = getIntent().getStringExtra("body");
        // These are only defaults. Each payment path sends the box contents as they are at send
        // time, trimmed.
        goods_name_edit.setText(subject);
        goods_note_edit.setText(body);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            // All three fields are required and checked in order. The first empty one shows its
            // toast and stops, so at most one message appears.
            case R.id.scan_btn:
                if(TextUtils.isEmpty(money_edit.getText().toString().trim())){
                    showToast(3,"请输入金额");
                    return;
                }
                if(TextUtils.isEmpty(goods_name_edit.getText().toString().trim())){
                    showToast(3,"请输入商品名称");
                    return;
                }
                if(TextUtils.isEmpty(goods_note_edit.getText().toString().trim())){
                    showToast(3,"请输入备注");
                    return;
                }
                // Scanner setup: bottom layout hidden, barcode decoding off, full-screen scanning.
                // Request code 2 must match the check in onActivityResult.
                Intent i = new Intent(this, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setShowbottomLayout(false);
                config.setDecodeBarCode(false);
                config.setFullScreenScan(true);
                i.putExtra("zxingConfig", config);
                i.putExtra("wid", 0.6);
                i.putExtra("hei", 0.7);
                startActivityForResult(i, 2);
                break;
            case R.id.code_btn:
                if(TextUtils.isEmpty(money_edit.getText().toString().trim())){
                    showToast(3,"请输入金额");
                    return;
                }
                if(TextUtils.isEmpty(goods_name_edit.getText().toString().trim())){
                    showToast(3,"请输入商品名称");
                    return;
                }
                if(TextUtils.isEmpty(goods_note_edit.getText().toString().trim())){
                    showToast(3,"请输入备注");
                    return;
                }
                // Passes the same fields as the scan path, minus the auth code. pageType "dmf" is
                // also sent.
                Intent intent = new Intent(this, QrcodeActivity.class);
                intent.putExtra("totalAmount",money_edit.getText().toString().trim());
                intent.putExtra("appAuthToken",appAuthToken);
                intent.putExtra("authAppId",authAppId);
                intent.putExtra("zfbUserName",zfbUserName);
                intent.putExtra("bindingAlipayLogonId",bindingAlipayLogonId);
                intent.putExtra("subject",goods_name_edit.getText().toString().trim());
                intent.putExtra("body",goods_note_edit.getText().toString().trim());
                intent.putExtra("pageType","dmf");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any return to request 2 that carries an intent sends its
        // codedContent. A return with no intent sends nothing.
        if (requestCode == 2) {
            if (data != null) {
                String code = data.getStringExtra("codedContent");
                posDmfCode(code);
            }
        }
    }

    /**
     * Re-reads the text boxes at call time, after the scan. The loading dialog stays up until
     * either callback dismisses it.
     */
    private void posDmfCode(String code){
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("totalAmount",money_edit.getText().toString().trim());
        params.put("appAuthToken",appAuthToken);
        params.put("subject",goods_name_edit.getText().toString().trim());
        params.put("body",goods_note_edit.getText().toString().trim());
        params.put("authAppId",authAppId);
        params.put("zfbUserName",zfbUserName);
        params.put("bindingAlipayLogonId",bindingAlipayLogonId);
        params.put("authCode",code);
        params.put("merchantUserId",getMerchantUserId());
        params.put("userId",getmUserId());
        params.put("parentId",SPUtils.get(this, "parentId", "").toString());
        // As elsewhere, casherId is added only when the stored merchantType is "2".
        if (SPUtils.get(this, "merchantType", "").toString().equals("2")) {
            params.put("casherId",SPUtils.get(this, "casherId", "").toString());
        }
        HttpRequest.posPaymentCode(params,"", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    // Fills the same extras the result screen gets from the page-pay flow, with
                    // two differences: the pay date comes from gmtPayment and tradeStatus is sent
                    // blank. No errorCode is passed.
                    Intent intent = new Intent(DangmianfuActivity.this,CollectionStaticActivity.class);
                    intent.putExtra("buyerLogonId",jsonObject1.getString("buyerLogonId"));
                    intent.putExtra("buyerUserId",jsonObject1.getString("buyerUserId"));
                    intent.putExtra("buyerPayAmount",jsonObject1.getString("buyerPayAmount"));
                    intent.putExtra("outTradeNo",jsonObject1.getString("outTradeNo"));
                    intent.putExtra("sendPayDate",jsonObject1.getString("gmtPayment"));
                    intent.putExtra("tradeNo",jsonObject1.getString("tradeNo"));
                    intent.putExtra("tradeStatus","");
                    startActivity(intent);
                    // Closing here means the back key from the result screen skips this form.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Without the payment fields no result page opens, so the answer's msg (a
                    // refusal's reason) is shown, or a note to look the payment up.
                    try {
                        showToast(3, new JSONObject(responseObj.toString()).getString("msg"));
                    } catch (JSONException e1) {
                        showToast(3, "收款结果未知，请在收款记录中查看");
                    }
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
