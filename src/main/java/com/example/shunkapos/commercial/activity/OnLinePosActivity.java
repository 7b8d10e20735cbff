/*
 * Collects a merchant name plus the settlement card's holder, number and phone, and checks them in
 * order. It then submits them with the stored user ids through getOnLinePosApply. The request type
 * comes from the launching Intent and is read in initData, which BaseActivity runs after initView.
 * A "200" code shows a success toast and closes the screen; any other code shows the server's msg.
 */
package com.example.shunkapos.commercial.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线上POS申请 (type "0", a new application): the merchant and its settlement card.
 */
public class OnLinePosActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private EditText pos_merchant_name_ed, pos_card_holder_ed, pos_card_no_ed, pos_card_phone_ed;
    private Button submit_bt;
    /**
     * Replaced in initData by the Intent extra, and becomes null if the caller set none.
     */
    private String type = "";

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.on_line_pos_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        pos_merchant_name_ed = findViewById(R.id.pos_merchant_name_ed);
        pos_card_holder_ed = findViewById(R.id.pos_card_holder_ed);
        pos_card_no_ed = findViewById(R.id.pos_card_no_ed);
        pos_card_phone_ed = findViewById(R.id.pos_card_phone_ed);
        submit_bt = findViewById(R.id.submit_bt);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.submit_bt:
                // The checks run top to bottom and stop at the first failure, so each tap shows at
                // most one hint.
                if (TextUtils.isEmpty(pos_merchant_name_ed.getText().toString().trim())) {
                    showToast(3, "请输入商户名称");
                } else if (TextUtils.isEmpty(pos_card_holder_ed.getText().toString().trim())) {
                    showToast(3, "请输入开户名");
                } else if (TextUtils.isEmpty(pos_card_no_ed.getText().toString().trim())) {
                    showToast(3, "请输入结算卡号");
                } else if (pos_card_phone_ed.getText().toString().trim().length() != 11) {
                    showToast(3, "请输入正确的开户手机号");
                } else {
                    posData();
                }
                break;
        }
    }

    private void posData() {
        // Stays up until one of the two callbacks dismisses it.
        loadDialog.show();
        RequestParams params = new RequestParams();
        // The type is sent exactly as read from the Intent; parentId, merchantUserId and userId
        // come from SPUtils through BaseActivity and are empty when unset.
        params.put("type", type);
        params.put("parentId", getParentId());
        params.put("merchantUserId", getMerchantUserId());
        params.put("userId", getmUserId());
        params.put("merchantName", pos_merchant_name_ed.getText().toString().trim());
        params.put("bankCardHolder", pos_card_holder_ed.getText().toString().trim());
        params.put("bankCardAccount", pos_card_no_ed.getText().toString().trim());
        params.put("bankCardPhone", pos_card_phone_ed.getText().toString().trim());
        HttpRequest.getOnLinePosApply(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    // Success depends only on code; the data field is not read.
                    if (json.getString("code").equals("200")) {
                        // The toast is built on the application context, so it still appears after
                        // finish closes the screen.
                        showToast(3, "提交成功，等待审核！");
                        finish();
                    } else {
                        showToast(3, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the form stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                loadDialog.dismiss();
                // The form keeps its input, so the user can try again.
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }
}
