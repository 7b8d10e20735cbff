/*
 * Form for one application: name, short name, merchant type, certificate number, legal name, phone
 * and settlement Alipay account. initData reads type and id; for "0" it loads the existing record
 * by id and refills every field, including checking the radio button whose tag equals incomType.
 * Submit validates the fields in screen order, then sends type and id unchanged, together with the
 * fields and the checked button's tag, to getZFTincoming. Code "200" finishes the screen; any
 * other code shows msg and keeps the form.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智付通报件: type "1" a new application, type "0" the rejected record "id" loaded for resubmission.
 */
public class NewDemoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private EditText zft_name_ed, zft_alias_ed, zft_cert_ed, zft_legal_ed, zft_phone_ed, zft_alipay_ed;
    private RadioGroup zft_type_group;
    private Button submit_bt;
    /**
     * The "" default is replaced in initData by the intent extra. Both type and id are forwarded
     * to the server unchanged on submit.
     */
    private String type = "";
    private String id = "";

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.new_demo_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        zft_name_ed = findViewById(R.id.zft_name_ed);
        zft_alias_ed = findViewById(R.id.zft_alias_ed);
        zft_type_group = findViewById(R.id.zft_type_group);
        zft_cert_ed = findViewById(R.id.zft_cert_ed);
        zft_legal_ed = findViewById(R.id.zft_legal_ed);
        zft_phone_ed = findViewById(R.id.zft_phone_ed);
        zft_alipay_ed = findViewById(R.id.zft_alipay_ed);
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
        id = getIntent().getStringExtra("id");
        // A null-safe comparison; only "0" triggers a load, and any other type starts with a blank
        // form.
        if ("0".equals(type)) {
            getQuteData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.submit_bt:
                // Resolves the checked button before the checks. With nothing checked the id is
                // -1, findViewById returns null, and the third check catches that.
                View checked = zft_type_group.findViewById(zft_type_group.getCheckedRadioButtonId());
                if (TextUtils.isEmpty(zft_name_ed.getText().toString().trim())) {
                    showToast(3, "请输入商户名称");
                } else if (TextUtils.isEmpty(zft_alias_ed.getText().toString().trim())) {
                    showToast(3, "请输入商户简称");
                } else if (checked == null) {
                    showToast(3, "请选择商户类型");
                } else if (TextUtils.isEmpty(zft_cert_ed.getText().toString().trim())) {
                    showToast(3, "请输入证件号码");
                } else if (TextUtils.isEmpty(zft_legal_ed.getText().toString().trim())) {
                    showToast(3, "请输入法人姓名");
                } else if (TextUtils.isEmpty(zft_phone_ed.getText().toString().trim())) {
                    showToast(3, "请输入联系电话");
                } else if (TextUtils.isEmpty(zft_alipay_ed.getText().toString().trim())) {
                    showToast(3, "请输入结算支付宝账号");
                } else {
                    // The checked button's tag is the incomType value, so every button in
                    // zft_type_group needs a tag in the layout. getQuteData relies on the same
                    // tags to restore the choice.
                    posData(checked.getTag().toString());
                }
                break;
        }
    }

    private void posData(String incomType) {
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("id", id);
        params.put("parentId", getParentId());
        params.put("merchantUserId", getMerchantUserId());
        params.put("userId", getmUserId());
        params.put("name", zft_name_ed.getText().toString().trim());
        params.put("aliasName", zft_alias_ed.getText().toString().trim());
        params.put("incomType", incomType);
        params.put("certNo", zft_cert_ed.getText().toString().trim());
        params.put("legalName", zft_legal_ed.getText().toString().trim());
        params.put("contactPhone", zft_phone_ed.getText().toString().trim());
        params.put("bindingAlipayLogonId", zft_alipay_ed.getText().toString().trim());
        HttpRequest.getZFTincoming(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    // Only code "200" closes the screen. A JSON error is only logged after the
                    // dialog has been dismissed, and the form stays open.
                    if (json.getString("code").equals("200")) {
                        showToast(3, "提交成功，等待审核！");
                        finish();
                    } else {
                        showToast(3, json.getString("msg"));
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
     * 重新报件：载入被驳回的报件
     */
    private void getQuteData() {
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpRequest.getInfo(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    // getString throws on the first missing key, so filling stops there; fields
                    // already set keep their loaded values.
                    JSONObject data = new JSONObject(responseObj.toString()).getJSONObject("data");
                    zft_name_ed.setText(data.getString("name"));
                    zft_alias_ed.setText(data.getString("aliasName"));
                    // The radio button is matched by tag rather than by id; an unknown incomType
                    // leaves the group as it was.
                    RadioButton typeButton = zft_type_group.findViewWithTag(data.getString("incomType"));
                    if (typeButton != null) {
                        typeButton.setChecked(true);
                    }
                    zft_cert_ed.setText(data.getString("certNo"));
                    zft_legal_ed.setText(data.getString("legalName"));
                    zft_phone_ed.setText(data.getString("contactPhone"));
                    zft_alipay_ed.setText(data.getString("bindingAlipayLogonId"));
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
