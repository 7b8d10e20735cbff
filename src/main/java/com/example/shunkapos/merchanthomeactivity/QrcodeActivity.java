/*
 * Builds a payment QR code for an amount passed in by the caller, then polls the server until the
 * trade reaches a known status. initData reads the "pageType" extra and picks one of two flows.
 * With "zft", posData creates a trade and posQueryOrder polls it. With "dmf", posDmfData creates
 * an order and posDmfQuery polls it. Each create call, on success, draws a 400x400 QR code of a
 * URL prefix plus the returned id, stores outTradeNo and sends the first query. Two
 * Handler/Runnable pairs reschedule the queries, share the querying flag and are cleared in
 * onDestroy; a TRADE_SUCCESS status opens CollectionStaticActivity with the trade details.
 */
package com.example.shunkapos.merchanthomeactivity;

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
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QrcodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order fields filled from intent extras in initData and sent as request parameters; the ""
     * defaults hold only until initData overwrites them.
     */
    private String totalAmount = "";
    private String subject = "";
    private String body;
    private String payType = "";
    private String hbFqNum = "";
    //商户id
    private String smid = "";
    //三方订单号
    private String outTradeNo = "";
    //模式
    private String meType = "";
    //查询中：答复前不再发起查询
    private boolean querying;
    /**
     * Prefixes for the QR content, with the server's order id appended directly; zPay and wPay
     * serve the zft flow depending on meType, and dPay serves the dmf flow.
     */
    private String zPay = "https://pay.example/zfb/index.html?id=";
    private String wPay = "https://pay.example/zfb/wappay.html?id=";
    private String dPay = "https://pay.example/zfb/dangmianpay.html?id=";
    /**
     * Receives the generated QR bitmap once a create request succeeds.
     */
    private ImageView src_code ;
    //支付宝当面付model
    private String appAuthToken;
    /**
     * These and appAuthToken are set only from the dmf extras, so in the zft flow they stay null;
     * appAuthToken is also resent with every dmf query.
     */
    private String authAppId;
    private String zfbUserName;
    private String bindingAlipayLogonId;

    /**
     * Back control whose click finishes the screen.
     */
    private LinearLayout iv_back;

    /**
     * Makes the status bar transparent as a side effect before returning the layout id.
     */
    @Override
    protected int getLayoutId() {
        StatusBarUtil.transparencyBar(this);
        return R.layout.qrcode_activity;
    }
    @Override
    protected void initView() {
        src_code = findViewById(R.id.src_code);
        iv_back = findViewById(R.id.iv_back);
    }
    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }
    @Override
    protected void initData() {
        totalAmount = getIntent().getStringExtra("totalAmount");
        subject = getIntent().getStringExtra("subject");
        body = getIntent().getStringExtra("body");
        // pageType为标记
        //区分 支付宝handler、和 支付宝当面付handler
        if (getIntent().getStringExtra("pageType").equals("zft")){
            payType = getIntent().getStringExtra("payType");
            smid = getIntent().getStringExtra("smid");
            hbFqNum= getIntent().getStringExtra("hbFqNum");
            meType = getIntent().getStringExtra("meType");
            posData();
        }else if (getIntent().getStringExtra("pageType").equals("dmf")){
            appAuthToken = getIntent().getStringExtra("appAuthToken");
            authAppId = getIntent().getStringExtra("authAppId");
            zfbUserName = getIntent().getStringExtra("zfbUserName");
            bindingAlipayLogonId = getIntent().getStringExtra("bindingAlipayLogonId");
            posDmfData();
        }
    }

    /**
     * Sends the dmf order with the merchant credentials, the user ids from the base class and the
     * stored parentId; casherId is added only when the stored merchantType is "2".
     */
    private void posDmfData() {
        RequestParams params = new RequestParams();
        params.put("totalAmount",totalAmount);
        params.put("subject",subject);
        params.put("body",body);
        params.put("appAuthToken",appAuthToken);
        params.put("authAppId",authAppId);
        params.put("zfbUserName",zfbUserName);
        params.put("bindingAlipayLogonId",bindingAlipayLogonId);
        params.put("userId",getmUserId());
        params.put("merchantUserId",getMerchantUserId());
        String parentId = SPUtils.get(this, "parentId","").toString();
        params.put("parentId",parentId);
        if (SPUtils.get(this,"merchantType","").toString().equals("2")){
            params.put("casherId", SPUtils.get(this,"casherId","").toString());
        }
        // Expects a body shaped like {"data":{"id":..,"outTradeNo":..}}. A JSONException only
        // prints the stack trace, so no QR code is shown and polling never starts; a failure is
        // passed to Failuer with its code and message.
        HttpRequest.posCreateOrderBeforePay(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    JSONObject jsonObject = json.getJSONObject("data");

                    src_code.setImageBitmap(CodeCreator.createQRCode(dPay+jsonObject.getString("id"), 400, 400, null));
                    outTradeNo = jsonObject.getString("outTradeNo");
                    // The first query is sent directly, not through runnable1, so no 2-second
                    // repost is pending until a status response or a failure schedules runnable1.
                    posDmfQuery(outTradeNo,appAuthToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException failuer) {
                Failuer(failuer.getEcode(),failuer.getEmsg());
            }
        });
    }

    /**
     * Sets querying before sending, so runnable1 skips new queries until one of the callbacks
     * clears it. Example: runnable1 fires at t=0, sends a query and reposts itself for t=2. If
     * WAIT_BUYER_PAY arrives at t=1, the t=2 run is removed and a new run is set for t=11. If a
     * failure arrives instead, the same 10-second retry applies.
     */
    private void posDmfQuery(String outTradeNo, String appAuthToken) {
        querying = true;
        RequestParams params = new RequestParams();
        params.put("outTradeNo",outTradeNo);
        params.put("appAuthToken",appAuthToken);
        HttpRequest.PosDMFQuery(params, "", new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        querying = false;
                        try {
                            Intent intent = new Intent(QrcodeActivity.this, CollectionStaticActivity.class);
                            JSONObject json = new JSONObject(responseObj.toString());
                            JSONObject jsonObject = json.getJSONObject("data");
                            // Acts only when tradeStatus is not the literal text "null"; in that
                            // case, and for any status not listed below, whatever run is already
                            // scheduled is left as it stands.
                            if (!jsonObject.getString("tradeStatus").equals("null")){//订单存在
                                //等待支付 循环查询
                                if (jsonObject.getString("tradeStatus").equals("WAIT_BUYER_PAY")){
                                    //1.循环查询
                                    if(handler1 != null) handler1.removeCallbacks(runnable1);if (!isDestroyed()) handler1.postDelayed(runnable1,1000*10);
                                }//支付成功 跳转收款结果页
                                else if (jsonObject.getString("tradeStatus").equals("TRADE_SUCCESS")){
                                    if(handler1 != null) handler1.removeCallbacks(runnable1);
                                    // Each extra is read with getString, so a missing key throws
                                    // JSONException and the result screen is not opened, even
                                    // though polling was already cancelled above.
                                    intent.putExtra("buyerLogonId",jsonObject.getString("buyerLogonId"));
                                    intent.putExtra("buyerUserId",jsonObject.getString("buyerUserId"));
                                    intent.putExtra("buyerPayAmount",jsonObject.getString("buyerPayAmount"));
                                    intent.putExtra("outTradeNo",jsonObject.getString("outTradeNo"));
                                    intent.putExtra("sendPayDate",jsonObject.getString("sendPayDate"));
                                    intent.putExtra("tradeNo",jsonObject.getString("tradeNo"));
                                    intent.putExtra("tradeStatus",jsonObject.getString("tradeStatus"));
                                    intent.putExtra("errorCode",jsonObject.getString("errorCode"));
                                    startActivity(intent);
                                }else if (jsonObject.getString("tradeStatus").equals("TRADE_CLOSED")){
                                    //1.结束循环
                                    if(handler1 != null) handler1.removeCallbacks(runnable1);
                                }else if (jsonObject.getString("tradeStatus").equals("TRADE_FINISHED")){
                                    //1.结束循环
                                    if(handler1 != null) handler1.removeCallbacks(runnable1);
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors leave the schedule unchanged, as in the "null" status
                            // case.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(OkHttpException failuer) {
                        querying = false;
                        // A failed query is retried after 10 seconds rather than ending the
                        // polling, unless the screen is gone.
                        if(handler1 != null) handler1.removeCallbacks(runnable1);
                        // 10秒后开始请求
                        if (!isDestroyed()) handler1.postDelayed(runnable1, 1000 * 10);
                    }
                });
    }

    /**
     * Sends the zft trade request, with meType passed as the "type" parameter; casherId follows
     * the same merchantType "2" rule as in posDmfData.
     */
    private void posData() {
        RequestParams params = new RequestParams();
        params.put("parentId", SPUtils.get(this,"parentId","").toString());
        params.put("totalAmount",totalAmount);
        params.put("subject",subject);
        params.put("smid",smid);
        params.put("type",meType);
        params.put("payType",payType);
        params.put("userId",getmUserId());
        params.put("merchantUserId",getMerchantUserId());
        // hbFqNum is sent only when it is not empty, so an empty extra omits the key rather than
        // sending a blank value.
        if (!hbFqNum.equals("")) params.put("hbFqNum",hbFqNum);
        if (SPUtils.get(this,"merchantType","").toString().equals("2")){
            params.put("casherId", SPUtils.get(this,"casherId","").toString());
        }
        HttpRequest.PosCreateTradeWapPay(params, "", new ResponseCallback() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            try {
                                JSONObject json = new JSONObject(responseObj.toString());
                                JSONObject jsonObject = json.getJSONObject("data");
                                // meType "3" or "4" selects the wPay prefix, and any other value
                                // selects zPay. For example, an id of 57 with meType "3" encodes
                                // wPay followed by 57.
                                if (meType.equals("3") || meType.equals("4")){
                                    src_code.setImageBitmap(CodeCreator.createQRCode(wPay+jsonObject.getString("id"), 400, 400, null));
                                }else {
                                    src_code.setImageBitmap(CodeCreator.createQRCode(zPay+jsonObject.getString("id"), 400, 400, null));
                                }
                                outTradeNo = jsonObject.getString("outTradeNo");
                                // As in the dmf flow, the first query is sent directly, so the
                                // Handler loop only starts once a response or failure schedules
                                // runnable.
                                posQueryOrder(outTradeNo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(OkHttpException failuer) {
                            Failuer(failuer.getEcode(),failuer.getEmsg());
                        }
                    });
    }

    /**
     * Same polling rules as posDmfQuery, but driven by handler and runnable and without
     * appAuthToken.
     */
    private void posQueryOrder(String outTradeNo) {
        // Shares the querying flag with posDmfQuery; only one flow starts per screen, so the two
        // loops do not overlap here.
        querying = true;
        RequestParams params = new RequestParams();
        params.put("outTradeNo",outTradeNo);
        HttpRequest.PosQuery(params, "", new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        querying = false;
                        try {
                            Intent intent = new Intent(QrcodeActivity.this, CollectionStaticActivity.class);
                            JSONObject json = new JSONObject(responseObj.toString());
                            JSONObject jsonObject = json.getJSONObject("data");
                            if (!jsonObject.getString("tradeStatus").equals("null")){//订单存在
                                //等待支付 循环查询
                                if (jsonObject.getString("tradeStatus").equals("WAIT_BUYER_PAY")){
                                    //1.循环查询
                                    if(handler != null) handler.removeCallbacks(runnable);if (!isDestroyed()) handler.postDelayed(runnable,1000*10);
                                }//支付成功 跳转收款结果页
                                else if (jsonObject.getString("tradeStatus").equals("TRADE_SUCCESS")){
                                    if(handler != null) handler.removeCallbacks(runnable);
                                    intent.putExtra("buyerLogonId",jsonObject.getString("buyerLogonId"));
                                    intent.putExtra("buyerUserId",jsonObject.getString("buyerUserId"));
                                    // buyerPayAmount is filled from this response's totalAmount
                                    // field, while the dmf query reads a buyerPayAmount field.
                                    intent.putExtra("buyerPayAmount",jsonObject.getString("totalAmount"));
                                    intent.putExtra("outTradeNo",jsonObject.getString("outTradeNo"));
                                    intent.putExtra("sendPayDate",jsonObject.getString("sendPayDate"));
                                    intent.putExtra("tradeNo",jsonObject.getString("tradeNo"));
                                    intent.putExtra("tradeStatus",jsonObject.getString("tradeStatus"));
                                    intent.putExtra("errorCode",jsonObject.getString("errorCode"));
                                    startActivity(intent);
                                }else if (jsonObject.getString("tradeStatus").equals("TRADE_CLOSED")){
                                    //1.结束循环
                                    if(handler != null) handler.removeCallbacks(runnable);
                                }else if (jsonObject.getString("tradeStatus").equals("TRADE_FINISHED")){
                                    //1.结束循环
                                    if(handler != null) handler.removeCallbacks(runnable);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(OkHttpException failuer) {
                        querying = false;
                        // Clears any pending run so that the retry below is the only one
                        // scheduled.
                        if(handler != null) handler.removeCallbacks(runnable);
                        // 10秒后开始请求
                        if (!isDestroyed()) handler.postDelayed(runnable, 1000 * 10);
                    }
                });
    }
    /**
     * Handles only iv_back. Finishing leads to onDestroy, where both polling loops lose their
     * pending runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * runnable executes on that thread.
     */
    Handler handler= new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
                // After the query, the runnable posts itself again in 2 seconds. A status response
                // that arrives first cancels that repost: waiting reposts after 10 seconds, and a
                // final status stops polling. While a query is unanswered no second one is sent.
                if (!querying) posQueryOrder(outTradeNo);
                // 这里需要开启请求 不然每一次扫码后就不提醒了
                handler.postDelayed(this, 2000);
        }
    };
    /**
     * Second Handler/Runnable pair that drives the dmf loop in the same way runnable drives the
     * zft loop.
     */
    Handler handler1= new Handler();
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
                // Reuses the stored outTradeNo and appAuthToken fields unchanged on every run.
                if (!querying) posDmfQuery(outTradeNo,appAuthToken);
                // 这里需要开启请求 不然每一次扫码后就不提醒了
                handler1.postDelayed(this, 2000);
        }
    };
    /**
     * Removes the pending runs of both loops. A query already in flight can still answer; its
     * waiting and failure paths check isDestroyed before scheduling again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null) handler.removeCallbacks(runnable);
        if(handler1 != null) handler1.removeCallbacks(runnable1);
    }
}
