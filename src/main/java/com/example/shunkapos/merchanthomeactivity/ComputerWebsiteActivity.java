/*
 * Creates a page-pay trade on the server from the order details in the launching intent, shows its
 * page link as a QR code, and then tracks the trade until it succeeds. The create answer supplies
 * two values: an id, which goes into the QR link, and an outTradeNo, which each status query uses.
 * The query callbacks, the runnable and the querying flag all use the one handler. A waiting
 * status or a failed query queues the runnable 10 s later. Success opens the result screen and
 * closes this one. Closed or finished statuses only stop the polling.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ComputerWebsiteActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout iv_back;
    private ImageView src_code;
    /**
     * Base of the QR content: the id from the create answer is appended as is, so an id of "42"
     * encodes this URL ending in "?id=42".
     */
    private String wPay = "https://pay.example/zfb/computerPay.html?id=";
    private String totalAmount;
    private String subject;
    private String payType;
    private String smid;
    private String hbFqNum;
    private String meType;
    /**
     * Empty until the create call succeeds. It is filled before the first query, so every later
     * run of the runnable queries that same trade.
     */
    private String outTradeNo = "";
    //查询中：答复前不再发起查询
    private boolean querying;
    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.computer_website_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        src_code = findViewById(R.id.src_code);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // All extras are read as strings. hbFqNum must be present, even if empty, because posData
        // calls equals on it.
        totalAmount = getIntent().getStringExtra("totalAmount");
        subject = getIntent().getStringExtra("subject");
        payType = getIntent().getStringExtra("payType");
        smid = getIntent().getStringExtra("smid");
        hbFqNum = getIntent().getStringExtra("hbFqNum");
        meType = getIntent().getStringExtra("meType");
        posData();
    }

    /**
     * Builds the create request from the intent values, the stored parentId and the current user
     * ids. The extra fields below are added only when their conditions hold.
     */
    private void posData(){
        RequestParams params = new RequestParams();
        params.put("parentId",SPUtils.get(this, "parentId", "").toString());
        params.put("totalAmount",totalAmount);
        params.put("subject",subject);
        params.put("smid",smid);
        params.put("type",meType);
        params.put("payType",payType);
        params.put("userId",getmUserId());
        params.put("merchantUserId",getMerchantUserId());
        // An empty hbFqNum leaves the field out of the request entirely.
        if(!hbFqNum.equals("")){
            params.put("hbFqNum", hbFqNum);
        }
        // casherId is sent only when the stored merchantType is "2". A missing setting defaults to
        // "" and sends none.
        if (SPUtils.get(this, "merchantType", "").toString().equals("2")) {
            params.put("casherId",SPUtils.get(this, "casherId", "").toString());
        }
        HttpRequest.PosCreateTradePagePay(params,"", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONObject data = jsonObject.getJSONObject("data");
                    outTradeNo = data.getString("outTradeNo");
                    // The QR bitmap is generated at 400 by 400 from the base link plus data.id.
                    src_code.setImageBitmap(CodeCreator.createQRCode(wPay+data.getString("id"), 400, 400, null));
                    // The first query runs at once. Timed polling starts only from its answer,
                    // never from this method.
                    posQueryOrder(outTradeNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException failuer) {
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    private void posQueryOrder(String out_trade_no){
        // Set before the request goes out, so a run of the runnable that fires while this query is
        // unanswered skips querying.
        querying = true;
        RequestParams params = new RequestParams();
        params.put("outTradeNo",out_trade_no);
        HttpRequest.PosQuery(params,"", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // Cleared before parsing, so a bad answer still lets the next run query again.
                querying = false;
                try {
                    Intent intent = new Intent(ComputerWebsiteActivity.this,CollectionStaticActivity.class);
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    // org.json returns the text "null" for a JSON null. Such a status, like any
                    // status not handled below, leaves the schedule as it is. A chain already
                    // queued by the runnable keeps running; otherwise none starts.
                    if (!jsonObject1.getString("tradeStatus").equals("null")) {
                        // Removing the pending run before posting keeps a single queued query.
                        // After a waiting status the next query comes 10 s later, unless the
                        // screen is gone.
                        if (jsonObject1.getString("tradeStatus").equals("WAIT_BUYER_PAY")) {
                            if (handler != null) {
                                handler.removeCallbacks(runnable);
                            }
                            if (!isDestroyed()) {
                                handler.postDelayed(runnable, 10000);
                            }
                        } else if (jsonObject1.getString("tradeStatus").equals("TRADE_SUCCESS")) {
                            if (handler != null) {
                                handler.removeCallbacks(runnable);
                            }
                            intent.putExtra("buyerLogonId", jsonObject1.getString("buyerLogonId"));
                            intent.putExtra("buyerUserId", jsonObject1.getString("buyerUserId"));
                            // The amount sent to the result screen is the trade's totalAmount
                            // field.
                            intent.putExtra("buyerPayAmount", jsonObject1.getString("totalAmount"));
                            intent.putExtra("outTradeNo", jsonObject1.getString("outTradeNo"));
                            intent.putExtra("sendPayDate", jsonObject1.getString("sendPayDate"));
                            intent.putExtra("tradeNo", jsonObject1.getString("tradeNo"));
                            intent.putExtra("tradeStatus", jsonObject1.getString("tradeStatus"));
                            intent.putExtra("errorCode", jsonObject1.getString("errorCode"));
                            startActivity(intent);
                            finish();
                        } else if (jsonObject1.getString("tradeStatus").equals("TRADE_CLOSED")) {
                            if (handler != null) {
                                handler.removeCallbacks(runnable);
                            }
                        } else if (jsonObject1.getString("tradeStatus").equals("TRADE_FINISHED")) {
                            if (handler != null) {
                                handler.removeCallbacks(runnable);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                querying = false;
                // A failed query is retried 10 s later, unless the screen is gone.
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                if (!isDestroyed()) {
                    handler.postDelayed(runnable, 10000);
                }
            }
        });
    }
    /**
     * Created during construction of the activity on the main thread, so the runnable runs there
     * too.
     */
    Handler handler = new Handler();
    /**
     * Each run queries once, unless a query is still unanswered, and then queues itself again 2 s
     * later. Only removeCallbacks stops the chain.
     */
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            if (!querying) posQueryOrder(outTradeNo);
            handler.postDelayed(this, 2000);
        }
    };
    @Override
    protected void onDestroy() {
        shouLog("onDestroy","---------->");
        super.onDestroy();
        if(handler!=null){
            // Drops a queued run so no query starts after the screen is gone. A query already in
            // flight still answers, and the isDestroyed checks keep that answer from re-posting.
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
