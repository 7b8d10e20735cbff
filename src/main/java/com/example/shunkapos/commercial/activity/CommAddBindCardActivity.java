/*
 * Collects a new credit card's holder name, ID number, card number, phone, CVN and expiry, then
 * registers it for the merchant in two chained requests. onClick validates the fields, and
 * getBankInfo looks up the card number with the khbtoken and khbproductId values from SPUtils. The
 * lookup stores the returned bank name, card name, logo and bank number in fields, and only then
 * calls posData, which sends everything to getAddBankCard. posData depends on those four fields
 * being set by the lookup first, and the screen closes when the add request returns code "200".
 */
package com.example.shunkapos.commercial.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.utils.StatusBarUtil;
import com.example.shunkapos.utils.TimeUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑卡页面
 */

public class CommAddBindCardActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private EditText comm_name_tv, comm_idNum_tv, comm_bankNum_tv, comm_phone_tv, comm_cvnNum_tv;
    private TextView comm_validity_tv;
    private Button retrieve_pass_btn;
    /**
     * Expiry chosen in the picker, formatted by TimeUtils.getNewTimes1; it stays empty until a
     * date is picked, and while empty submission stops at the expiry check.
     */
    private String commValidityTime = "";
    private String accesstoken, productid = "35";
    //用于请求接口
    private String bankname, cardname, banklogo, banknum;

    @Override
    protected int getLayoutId() {
        StatusBarUtil.transparencyBar(this);
        return R.layout.add_bind_card_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        comm_name_tv = findViewById(R.id.comm_name_tv);
        comm_idNum_tv = findViewById(R.id.comm_idNum_tv);
        comm_bankNum_tv = findViewById(R.id.comm_bankNum_tv);
        comm_phone_tv = findViewById(R.id.comm_phone_tv);
        comm_cvnNum_tv = findViewById(R.id.comm_cvnNum_tv);
        comm_validity_tv = findViewById(R.id.comm_validity_tv);
        retrieve_pass_btn = findViewById(R.id.retrieve_pass_btn);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        retrieve_pass_btn.setOnClickListener(this);
        comm_validity_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.retrieve_pass_btn:
                // Fields are checked in screen order and the first empty one shows its toast and
                // returns, so one tap shows at most one message.
                if (TextUtils.isEmpty(comm_name_tv.getText().toString().trim())) {
                    showToast(3, "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(comm_idNum_tv.getText().toString().trim())) {
                    showToast(3, "请输入身份证号");
                    return;
                }
                if (TextUtils.isEmpty(comm_bankNum_tv.getText().toString().trim())) {
                    showToast(3, "请输入信用卡号");
                    return;
                }

                if (TextUtils.isEmpty(comm_phone_tv.getText().toString().trim())) {
                    showToast(3, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(comm_cvnNum_tv.getText().toString().trim())) {
                    showToast(3, "请输入CVN码");
                    return;
                }
                if (TextUtils.isEmpty(commValidityTime)) {
                    showToast(3, "请选择有效期");
                    return;
                }
                // The card lookup runs first; posData is reached only from its success path, never
                // directly from this click.
                getBankInfo(comm_bankNum_tv.getText().toString().trim(),
                        SPUtils.get(this, "khbtoken", "").toString(),
                        SPUtils.get(this, "khbproductId", "").toString());
                break;
            case R.id.comm_validity_tv:
                // The picked value goes both into commValidityTime and onto this label.
                selectTime(comm_validity_tv);
                break;
        }
    }


    // 添加新卡
    private void posData() {
        // Sends the form plus the four khb fields from the lookup; it is called from getBankInfo's
        // reply, after that reply has dismissed the dialog, so showing it again here is needed.
        loadDialog.show();
        RequestParams requestParams = new RequestParams();
        requestParams.put("merchantCode", SPUtils.get(this, "merchantCode", "").toString());
        requestParams.put("userName", comm_name_tv.getText().toString().trim());
        requestParams.put("certificatesNo", comm_idNum_tv.getText().toString().trim());
        requestParams.put("bankCardNo", comm_bankNum_tv.getText().toString().trim());
        requestParams.put("phoneNum", comm_phone_tv.getText().toString().trim());
        requestParams.put("cvn", comm_cvnNum_tv.getText().toString().trim());
        requestParams.put("expired", commValidityTime);
        requestParams.put("khbBankName", bankname);
        requestParams.put("khbCardName", cardname);
        requestParams.put("khbLogo", banklogo);
        requestParams.put("khbCardNum", banknum);

        HttpRequest.getAddBankCard(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                // Only a code of "200" closes the screen; any other shows the server's msg.
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    if (jsonObject.getString("code").equals("200")) {
                        finish();
                    } else {
                        showToast(3, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints the trace; the dialog is already dismissed and
                    // the screen stays open.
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

    private void selectTime(TextView textView) {
        new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                commValidityTime = TimeUtils.getNewTimes1(date);
                textView.setText(TimeUtils.getNewTimes1(date));
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")    //默认设置为年月日时分秒
                .build().show();
        // Runs right after the picker opens, before onTimeSelect fires, so it logs the value from
        // an earlier pick or the initial value.
        shouLog("--->", commValidityTime);
    }

    /**
     * Looks up details for cardNo; a "result" of "0" shows the server's errstr and stops, and any
     * other value stores the data fields and goes on to posData.
     */
    private void getBankInfo(String cardNo, String accessToken, String productId) {
        loadDialog.show();
        RequestParams requestParams = new RequestParams();
        requestParams.put("cardno", cardNo);
        requestParams.put("accesstoken", accessToken);
        requestParams.put("productid", productId);
        HttpRequest.getKubBankInfo(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    if (jsonObject.getString("result").equals("0")) {
                        showToast(2, jsonObject.getString("errstr"));
                    } else {
                        bankname = jsonObject.getJSONObject("data").getString("bankname");
                        cardname = jsonObject.getJSONObject("data").getString("cardname");
                        banklogo = jsonObject.getJSONObject("data").getString("banklogo");
                        banknum = jsonObject.getJSONObject("data").getString("banknum");
                        posData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike posData, a parse failure here also tells the user that the card
                    // lookup failed.
                    showToast(3, "银行卡信息查询失败");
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
