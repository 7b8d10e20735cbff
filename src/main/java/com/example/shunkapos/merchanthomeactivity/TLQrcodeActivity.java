/*
 * Creates a payment order for the amount and description passed in, shows it as a QR code, and
 * polls the order until the query endpoint answers with success. When tlPaytype is "U01", posUData
 * encodes the server's data as is and takes the order number from msg. Otherwise posData appends
 * the returned order number to tlPay. Both make one query straight away. A query success stops
 * polling and forwards the transaction fields to TLCollectionStaticActivity. A failure cancels
 * pending runs and schedules the runnable 10 seconds later, so a quickly failing query is retried
 * about every 10 seconds, and the querying flag stops overlapping requests.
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

public class TLQrcodeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout iv_back;
    private ImageView src_code;
    /**
     * Empty until order creation succeeds; posQueryOrder and the runnable query with the current
     * value.
     */
    private String outTradeNo="";
    private String money,body,cusid,tlPaytype;
    /**
     * Prefix for the QR content in posData only; posUData never uses it.
     */
    private String tlPay="https://pay.payment-host.example/zfb/tlindex.html?id=";
    //查询中：答复前不再发起查询
    private boolean querying;
    @Override
    protected int getLayoutId() {
        StatusBarUtil.transparencyBar(this);
        return R.layout.tl_qrcode_activity;
    }

    @Override
    protected void initView() {
        src_code=findViewById(R.id.src_code);
        iv_back=findViewById(R.id.iv_back);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
            money=getIntent().getStringExtra("money");
            body=getIntent().getStringExtra("body");
            cusid=getIntent().getStringExtra("cusid");
            tlPaytype=getIntent().getStringExtra("tlPaytype");
        // tlPaytype must be present, since equals is called on it directly.
        if(tlPaytype.equals("U01")){
            posUData();
        }
        else{
            posData();
        }

    }
    private void posData(){
        RequestParams requestParams=new RequestParams();
        requestParams.put("parentId",SPUtils.get(this,"parentId","").toString());
        requestParams.put("userId",getmUserId());
        requestParams.put("merchantUserId",getMerchantUserId());
        requestParams.put("money",money);
        requestParams.put("body",body);
        requestParams.put("cusid",cusid);
        requestParams.put("tlPaytype",tlPaytype);
        // The casherId is added only for merchantType "2", and only on this path; posUData never
        // sends it.
        if(SPUtils.get(this,"merchantType","").toString().equals("2")){
            requestParams.put("casherId",SPUtils.get(this,"casherId","").toString());
        }
        HttpRequest.PosSavePayInfo(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject object=new JSONObject(response.toString());
                    // The QR is drawn before outTradeNo is stored. A missing "data" key leaves
                    // both the image and the order number unset and starts no query.
                    src_code.setImageBitmap(CodeCreator.createQRCode(tlPay+object.getString("data"), 400, 400, null));
                    outTradeNo=object.getString("data");
                    // The first query runs directly; the polling runnable is only scheduled after
                    // a failed query.
                    posQueryOrder(outTradeNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                Failuer(failuerException.getEcode(),failuerException.getEmsg());

            }
        });
    }
    private void posUData(){
        RequestParams requestParams=new RequestParams();
        requestParams.put("parentId",SPUtils.get(this,"parentId","").toString());
        requestParams.put("userId",getmUserId());
        requestParams.put("merchantUserId",getMerchantUserId());
        requestParams.put("money",money);
        requestParams.put("body",body);
        requestParams.put("cusid",cusid);
        requestParams.put("tlPaytype",tlPaytype);
        HttpRequest.PosSavePayYLInfo(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject object=new JSONObject(response.toString());
                    src_code.setImageBitmap(CodeCreator.createQRCode(object.getString("data"), 400, 400, null));
                    // On this path the order number arrives in "msg", while "data" holds the QR
                    // content.
                    outTradeNo=object.getString("msg");
                    posQueryOrder(outTradeNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                Failuer(failuerException.getEcode(),failuerException.getEmsg());

            }
        });
    }

    /**
     * Built in a field initializer on the main thread, so it uses the main looper, and the
     * runnable and callbacks touch views from there.
     */
    Handler handler = new Handler();
    /**
     * Queries, unless a query is still unanswered, and then reposts itself every 2 seconds. Each
     * query's callback removes any pending run of it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!querying) posQueryOrder(outTradeNo);
            handler.postDelayed(this, 2000);// 间隔2秒
        }
    };
    private void posQueryOrder(String outTradeNo){
        // Set before sending so the runnable skips its query until this one answers, in either
        // callback.
        querying = true;
        RequestParams requestParams=new RequestParams();
        requestParams.put("id",outTradeNo);
        HttpRequest.posQueryPay(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // A successful query answer ends polling whether the transaction succeeded or not;
                // the result screen tells them apart by trxstatus.
                querying = false;
                if (handler != null) {
                    handler.removeCallbacks(runnable); //停止刷新
                }
                shouLog("交易成功、失败：","-------------- 轮询停止");
                Intent intent=new Intent(TLQrcodeActivity.this,TLCollectionStaticActivity.class);
                try {
                    JSONObject object=new JSONObject(response.toString());
                    JSONObject jsonObject=object.getJSONObject("data");
                    intent.putExtra("trxamt",jsonObject.getString("trxamt"));
                    intent.putExtra("trxstatus",jsonObject.getString("trxstatus"));
                    intent.putExtra("fintime",jsonObject.getString("fintime"));
                    intent.putExtra("trxid",jsonObject.getString("trxid"));
                    intent.putExtra("chnltrxid",jsonObject.getString("chnltrxid"));
                    intent.putExtra("reqsn",jsonObject.getString("reqsn"));
                    // pageType "1" makes the result screen use its first order-number label.
                    intent.putExtra("pageType","1");
                    startActivity(intent);
                    // Closing this screen means going back from the result does not return to the
                    // QR code.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                querying = false;
                if (handler != null) {
                    handler.removeCallbacks(runnable); //停止刷新
                }
                // After a failure, the next query waits 10 seconds, unless the screen is gone.
                // From then on the runnable repeats every 2 seconds.
                if (!isDestroyed()) {
                    handler.postDelayed(runnable, 10000);// 间隔10秒
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
       }
    }

    @Override
    protected void onDestroy() {
        shouLog("onDestroy","---------->");
        super.onDestroy();
        if (handler != null) {
            // Removing pending runs ends the loop, but a query already sent still reaches its
            // callback; the failure branch checks isDestroyed before posting again.
            handler.removeCallbacks(runnable); //停止刷新
        }
    }
}
