/*
 * Creates a payment order from the money, body and payPlatformType in the Intent, draws the
 * returned codeUrl as a 400 x 400 QR code, and then polls for the payment result. The order id
 * saved from the create reply drives every status query. When a query fails, the shared runnable
 * is posted on the main-thread handler to query again 2 seconds later. The first successful query
 * copies six result fields into the Intent for TLCollectionStaticActivity and closes this screen.
 * Back ends polling by finishing, and onDestroy removes any pending retry.
 */
package com.example.shunkapos.ldactivity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.cap.encode.CodeCreator;
import com.example.shunkapos.merchanthomeactivity.TLCollectionStaticActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兰迪收款码：下单（posLDSavePayInfo）后显示二维码，轮询 posQueryPay 直到有结果，交给 TLCollectionStaticActivity（联动订单号）。
 */
public class LDQrcodeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout iv_back;
    private ImageView src_code;
    /**
     * Empty until the order reply arrives; posQueryOrder only runs after it has been set.
     */
    private String id = "";
    private String money, body, payPlatformType;
    /**
     * Created during construction on the main thread, so retries posted to it also run there.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            posQueryOrder();
        }
    };

    @Override
    protected int getLayoutId() {
        StatusBarUtil.transparencyBar(this);
        return R.layout.tl_qrcode_activity;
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
        money = getIntent().getStringExtra("money");
        body = getIntent().getStringExtra("body");
        payPlatformType = getIntent().getStringExtra("payPlatformType");
        posData();
    }

    private void posData() {
        RequestParams requestParams = new RequestParams();
        // Reads the same stored parentId that getParentId returns.
        requestParams.put("parentId", SPUtils.get(this, "parentId", "").toString());
        requestParams.put("userId", getmUserId());
        requestParams.put("merchantUserId", getMerchantUserId());
        requestParams.put("money", money);
        requestParams.put("body", body);
        requestParams.put("payPlatformType", payPlatformType);
        // casherId is sent only when the stored merchantType is "2"; for other values the field is
        // omitted.
        if (SPUtils.get(this, "merchantType", "").toString().equals("2")) {
            requestParams.put("casherId", SPUtils.get(this, "casherId", "").toString());
        }
        HttpRequest.posLDSavePayInfo(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject data = new JSONObject(response.toString()).getJSONObject("data");
                    // createQRCode returns null for empty content, which leaves the ImageView
                    // blank.
                    src_code.setImageBitmap(CodeCreator.createQRCode(data.getString("codeUrl"), 400, 400, null));
                    id = data.getString("id");
                    // Polling starts only after id is set, so even the first query carries the
                    // order id.
                    posQueryOrder();
                } catch (JSONException e) {
                    // A reply missing data, codeUrl or id ends here: no new id is stored and
                    // polling does not start.
                    showToast(3, "下单失败");
                }
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                Failuer(failuerException.getEcode(), failuerException.getEmsg());
            }
        });
    }

    /**
     * 未付款时查询失败，2 秒后再查
     */
    private void posQueryOrder() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        HttpRequest.posQueryPay(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Any query that returns data counts as a result; trxstatus is passed on to
                    // the next screen, not checked here.
                    JSONObject data = new JSONObject(response.toString()).getJSONObject("data");
                    Intent intent = new Intent(LDQrcodeActivity.this, TLCollectionStaticActivity.class);
                    // Every key is required: if one is missing, getString throws, the navigation
                    // is skipped, and no further query is scheduled.
                    for (String key : new String[]{"trxamt", "trxstatus", "fintime", "trxid", "chnltrxid", "reqsn"}) {
                        intent.putExtra(key, data.getString(key));
                    }
                    intent.putExtra("pageType", "2");
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so pressing back on the
                    // result screen does not return to the code.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                if (!isFinishing()) {
                    // Each failed reply schedules exactly one more query 2 seconds later, so
                    // polling continues until a reply succeeds or the activity is finishing.
                    handler.postDelayed(runnable, 2000);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only iv_back has this listener, so any click that reaches here finishes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a retry that is still queued. A query already in flight can still answer, but
        // its failure branch sees isFinishing and does not reschedule.
        handler.removeCallbacks(runnable);
    }
}
