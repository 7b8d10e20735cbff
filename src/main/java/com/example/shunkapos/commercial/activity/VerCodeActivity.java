/*
 * Confirms a card payment with an SMS code. initData reads cardId, amount and phone from the
 * launching intent. Tapping into_code_tv calls subNewTranCode, which asks the server to send a
 * code and keeps the returned data string in outTradeNo while a 60-second countdown runs on that
 * view. The submit button then sends the typed code, outTradeNo, cardId and the stored khbUserId
 * through subNewTran. On code "200" it opens CollectionResultActivity with the server's order
 * details and closes this screen. Until a code request succeeds, outTradeNo is still the empty
 * string that gets sent as orderId.
 */
package com.example.shunkapos.commercial.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.CountDownTimerUtils;
import com.example.shunkapos.utils.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VerCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView into_code_tv,phone_tv;
    private Button retrieve_pass_btn;
    private EditText code_ed;
    private LinearLayout iv_back;
    /**
     * phone, cardId and amount come from the intent in initData; outTradeNo is written by a
     * successful subNewTranCode and read when submitting.
     */
    private String phone = "",cardId = "",amount = "",smsNo = "",token = "",protocol = "",outTradeNo = "";
    private String controls = "0";  //状态
    private String orderNo = "";

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.white,true).init();
        return R.layout.ver_code_activity;
    }

    @Override
    protected void initView() {
        into_code_tv = findViewById(R.id.into_code_tv);
        phone_tv = findViewById(R.id.phone_tv);
        retrieve_pass_btn = findViewById(R.id.retrieve_pass_btn);
        code_ed = findViewById(R.id.code_ed);
        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        cardId = getIntent().getStringExtra("cardId");
        amount = getIntent().getStringExtra("amount");
        phone = getIntent().getStringExtra("phone");
        // The phone number is only displayed; it is not sent in either the code request or the
        // submit request.
        phone_tv.setText(phone);
    }

    @Override
    protected void initListener() {
        into_code_tv.setOnClickListener(this);
        retrieve_pass_btn.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.into_code_tv:
                subNewTranCode(into_code_tv);

                break;
            case R.id.retrieve_pass_btn:
                // Trimming means a code of only spaces counts as empty; the user is warned and no
                // request is sent.
                if (TextUtils.isEmpty(code_ed.getText().toString().trim())){
                    showToast(3,"请输入验证码");
                    return;
                }

                // outTradeNo becomes subNewTran's orderNo parameter, which is sent to the server
                // under the key orderId.
                subNewTran(code_ed.getText().toString().trim(),outTradeNo);

                break;
        }
    }

    private void subTran(String s,String out,String token,String protocol){
        if (!loadDialog.isShowing()){
            loadDialog.show();
        }
        RequestParams map = new RequestParams();
        map.put("outTradeNo",out);
        map.put("token",token);
        map.put("protocol",protocol);
        map.put("smsCode",s);
        HttpRequest.posTransactions(map, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getString("code").equals("200")){
                        orderNo = jsonObject.getJSONObject("data").getString("outTradeNo");
                        Timer timer = new Timer();
                        timer.schedule(task, 3000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                Failuer(e.getEcode(),e.getEmsg());
            }
        });
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Intent intent = new Intent(VerCodeActivity.this,CollectionResultActivity.class);
            intent.putExtra("orderNo",orderNo);
            startActivity(intent);
            finish();
        }
    };

    private void bindTran(String s,String smsNo){
        if (!loadDialog.isShowing()){
            loadDialog.show();
        }
        RequestParams map = new RequestParams();
        map.put("merchantCode", SPUtils.get(VerCodeActivity.this, "merchantCode", "").toString());
        map.put("cardId",cardId);
        map.put("amount",amount);
        map.put("smsNo",smsNo);
        map.put("smsCode",s);
        HttpRequest.posBindTransactions(map, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getString("code").equals("200")){
                        orderNo = jsonObject.getJSONObject("data").getString("outTradeNo");
                        Timer timer = new Timer();
                        timer.schedule(task, 3000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                Failuer(e.getEcode(),e.getEmsg());
            }
        });
    }

    private void subNewTranCode(final TextView tv){
        // The loading dialog is shown only if not already visible, and both callbacks dismiss it
        // before handling the reply.
        if (!loadDialog.isShowing()){
            loadDialog.show();
        }

        RequestParams map = new RequestParams();
        map.put("userid",SPUtils.get(this, "khbUserId", "").toString());
        map.put("cardId",cardId);
        map.put("amount",amount);
        HttpRequest.posNewTransactionsCode(map, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getString("code").equals("200")){
                        showToast(2,"短信发送成功，注意查收");
                        // On "200" the data field is a plain string, stored as the order reference
                        // for the submit step. CountDownTimerUtils gets 60000 ms in total with
                        // 1000 ms ticks, so the countdown on the tapped view runs 60 one-second
                        // ticks. Any other code shows the server's msg and leaves outTradeNo
                        // unchanged.
                        outTradeNo = jsonObject.getString("data");
                        CountDownTimerUtils timer = new CountDownTimerUtils(tv,
                                60000, 1000);
                        timer.start();
                    }else {
                        showToast(3,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                Failuer(e.getEcode(),e.getEmsg());
            }
        });
    }

    /**
     * The orderNo parameter shadows the field of the same name; this method reads only the
     * parameter and never changes the field.
     */
    private void subNewTran(String s,String orderNo){
        if (!loadDialog.isShowing()){
            loadDialog.show();
        }
        RequestParams map = new RequestParams();
        map.put("orderId",orderNo);
        map.put("userid",SPUtils.get(this, "khbUserId", "").toString());
        map.put("smsCode",s);
        map.put("cardId",cardId);

        HttpRequest.posNewTransactions(map, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A reply whose code is not "200" gets no message here; only the loading
                    // dialog is dismissed.
                    if (jsonObject.getString("code").equals("200")){
                        Intent intent = new Intent(VerCodeActivity.this,CollectionResultActivity.class);
                        // All three values come from the data object. If any key is missing,
                        // getString throws, the catch only logs, and the screen stays open with no
                        // navigation. The amount is read and passed on under the key amnount, the
                        // same key the data object uses.
                        intent.putExtra("orderNo",jsonObject.getJSONObject("data").getString("orderNo"));
                        intent.putExtra("amnount",jsonObject.getJSONObject("data").getString("amnount"));
                        intent.putExtra("hostDate",jsonObject.getJSONObject("data").getString("hostDate"));
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                // Network or server errors go to the inherited Failuer with the error code and
                // message, after the dialog has closed.
                Failuer(e.getEcode(),e.getEmsg());
            }
        });
    }
}
