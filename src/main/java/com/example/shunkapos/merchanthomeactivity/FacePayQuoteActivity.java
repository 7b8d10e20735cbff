/*
 * Collects an Alipay account, account holder name, goods name and goods note, and requires each to
 * be non-blank. It posts them, together with the merchant, parent and user ids, to posAddDMF. On
 * code "200" it shows a toast and finishes; on any other code it shows the server's msg and stays
 * open, so the user can correct the form and resubmit.
 */
package com.example.shunkapos.merchanthomeactivity;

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
 * Adds a 当面付 Alipay account; FacePayListActivity reloads its list on return.
 */
public class FacePayQuoteActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private EditText zfb_account_edit, zfb_name_edit, goods_name_edit, goods_note_edit;
    private Button submit_btn;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.face_pay_quote_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        zfb_account_edit = findViewById(R.id.zfb_account_edit);
        zfb_name_edit = findViewById(R.id.zfb_name_edit);
        goods_name_edit = findViewById(R.id.goods_name_edit);
        goods_note_edit = findViewById(R.id.goods_note_edit);
        submit_btn = findViewById(R.id.submit_btn);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Apart from back, submit_btn is the only view registered here, so every other click is
        // treated as submit.
        if (view.getId() == R.id.iv_back) {
            finish();
            return;
        }
        // Checks the fields in screen order and stops at the first blank one. Its hint text is
        // reused as the toast message, so each EditText needs a hint in the layout for
        // getHint().toString() to work.
        for (EditText edit : new EditText[]{zfb_account_edit, zfb_name_edit, goods_name_edit, goods_note_edit}) {
            if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                showToast(3, edit.getHint().toString());
                return;
            }
        }
        posData();
    }

    private void posData() {
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("merchantUserId", getMerchantUserId());
        params.put("parentId", getParentId());
        params.put("userId", getmUserId());
        params.put("bindingAlipayLogonId", zfb_account_edit.getText().toString().trim());
        params.put("zfbUserName", zfb_name_edit.getText().toString().trim());
        params.put("subject", goods_name_edit.getText().toString().trim());
        params.put("body", goods_note_edit.getText().toString().trim());
        HttpRequest.posAddDMF(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    // code is compared as a string. A parse error or a missing code or msg key is
                    // only logged, after the dialog has already been dismissed.
                    if (object.getString("code").equals("200")) {
                        showToast(2, "添加成功");
                        finish();
                    } else {
                        showToast(3, object.getString("msg"));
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
}
