/*
 * Creates a payment order for the amount and type passed in, shows it as a QR code, and polls the
 * server until the payment settles. initData reads the "total" and "type" extras and calls
 * posData. When that succeeds, it stores outTradeNo, draws the QR bitmap and runs one immediate
 * status query. posQueryOrder reschedules the shared runnable through the handler while the
 * payment is pending, opens WxCollectionStaticActivity on success, and stops polling on failure.
 * onDestroy removes any pending run.
 */
package com.example.shunkapos.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.cap.encode.CodeCreator;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView wx_code;
    private LinearLayout iv_back;
    /**
     * Written in posData's callback and read each time the runnable fires.
     */
    private String outTradeNo = "";
    private String totalAmount = "";
    private String type = "";

    /**
     * Created when the activity is constructed on the main thread, so the runnable runs on the
     * main looper.
     */
    Handler handler = new Handler();
    // Polls the order's payment status
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            posQueryOrder(outTradeNo);
            // Each run both queries and reposts itself 2 s later. If the response comes back
            // within 2 s, its handler removes that post and schedules a 10 s one; a slower
            // response lets the 2 s run fire first.
            handler.postDelayed(this, 2000);
        }
    };

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.wx_pay_code_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        wx_code = findViewById(R.id.wx_code);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        totalAmount = getIntent().getStringExtra("total");
        type = getIntent().getStringExtra("type");
        posData();
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    private void posData() {
        RequestParams params = new RequestParams();
        params.put("merchantUserId", getMerchantUserId());
        params.put("totalAmount", totalAmount);
        params.put("wxType", type);
        HttpRequest.wxPay(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString()).getJSONObject("data");
                    outTradeNo = jsonObject.getString("outTradeNo");
                    // Type "0" selects the authorization-redirect payload with outTradeNo
                    // embedded, and any other type selects the second payload with outTradeNo
                    // appended.
                    String qrContent = type.equals("0") ? "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=https%3A%2F%2Fpay.payments.example%2Fwechat%2Fwxpay.html?id=" + outTradeNo + "&response_type=code&scope=snsapi_userinfo&state=state#wechat_redirect" : "https://notpay.payments.example/outTradeNo/" + outTradeNo;
                    wx_code.setImageBitmap(CodeCreator.createQRCode(qrContent, 400, 400, null));
                    // The first status check happens immediately; later checks come from the
                    // runnable.
                    posQueryOrder(outTradeNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing "data" or outTradeNo shows the toast, and polling never starts.
                    showToast(3, "下单失败");
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    private void posQueryOrder(String outTradeNo) {
        RequestParams params = new RequestParams();
        params.put("outTradeNo", outTradeNo);
        HttpRequest.posWxOrderPayQuery(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString()).getJSONObject("data");
                    // Both "0" and "10003" mean still pending. Removing callbacks before reposting
                    // keeps a single pending run at the 10 s pace, and nothing is posted once the
                    // activity is destroyed.
                    if (jsonObject.getString("payCode").equals("0")) {
                        if (handler != null) handler.removeCallbacks(runnable);
                        if (!isDestroyed()) handler.postDelayed(runnable, 10000);
                    } else if (jsonObject.getString("payCode").equals("10000")) {
                        if (handler != null) handler.removeCallbacks(runnable);
                        Intent intent = new Intent(WxPayCodeActivity.this, WxCollectionStaticActivity.class);
                        intent.putExtra("trxamt", jsonObject.getString("totalAmount"));
                        intent.putExtra("fintime", jsonObject.getString("createTime"));
                        intent.putExtra("reqsn", jsonObject.getString("tradeNo"));
                        startActivity(intent);
                        finish();
                    } else if (jsonObject.getString("payCode").equals("10003")) {
                        if (handler != null) handler.removeCallbacks(runnable);
                        if (!isDestroyed()) handler.postDelayed(runnable, 10000);
                    } else if (jsonObject.getString("payCode").equals("40004")) {
                        if (handler != null) handler.removeCallbacks(runnable);
                        showToast(3, "交易失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // Network errors keep polling at the 10 s pace rather than stopping; an answer that
                // arrives after onDestroy posts nothing.
                if (handler != null) handler.removeCallbacks(runnable);
                if (!isDestroyed()) handler.postDelayed(runnable, 10000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        shouLog("onDestroy", "---------->");
        super.onDestroy();
        // Clears the last queued run. Responses that arrive later check isDestroyed before posting
        // again on the pending and failure paths.
        if (handler != null) handler.removeCallbacks(runnable);
    }
}
