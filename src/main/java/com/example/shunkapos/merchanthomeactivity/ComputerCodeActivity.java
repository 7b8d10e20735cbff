/*
 * Creates a page-pay trade for a computer-scanned payment, shows the returned payment page in a
 * WebView, and polls the trade status. initData reads the amount, subject, pay type, smid,
 * instalment count and collection type from the intent, configures the WebView and calls posData.
 * posData's reply supplies the page URL and outTradeNo, loads the page and sends the first
 * posQueryOrder. Later queries are driven by the shared handler and runnable together with the
 * querying flag, according to each reply. TRADE_SUCCESS opens CollectionStaticActivity with the
 * trade details and finishes this screen, closed or finished trades stop the polling, and
 * onDestroy removes any pending run.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电脑扫码
 */
public class ComputerCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private WebView web_view;
    private String totalAmount;//支付金额
    private String subject;//商品标题
    private String payType;//支付方式
    private String smid;
    private String hbFqNum;//花呗分期数
    private String meType;//收款类型
    /**
     * Empty until posData's reply; each run of the runnable queries whatever value this field
     * holds.
     */
    private String outTradeNo = "";
    //查询中：答复前不再发起查询
    private boolean querying;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.computer_code_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        web_view = findViewById(R.id.web_view);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        totalAmount = getIntent().getStringExtra("totalAmount");
        subject = getIntent().getStringExtra("subject");
        payType = getIntent().getStringExtra("payType");
        smid = getIntent().getStringExtra("smid");
        hbFqNum = getIntent().getStringExtra("hbFqNum");
        meType = getIntent().getStringExtra("meType");
        // The WebView is configured before posData can load the payment URL into it.
        setting(web_view);
        posData();
    }

    private void posData() {
        RequestParams params = new RequestParams();
        // parentId is read from SharedPreferences with an empty default.
        params.put("parentId", SPUtils.get(this, "parentId", "").toString());
        params.put("totalAmount", totalAmount);
        params.put("subject", subject);
        params.put("smid", smid);
        params.put("type", meType);
        params.put("payType", payType);
        params.put("userId", getmUserId());
        params.put("merchantUserId", getMerchantUserId());
        // The instalment count is sent only when the extra is non-empty.
        if (!hbFqNum.equals(""))
            params.put("hbFqNum", hbFqNum);
        // casherId is added only when the stored merchantType is "2".
        if (SPUtils.get(this, "merchantType", "").toString().equals("2"))
            params.put("casherId", SPUtils.get(this, "casherId", "").toString());
        HttpRequest.PosCreateTradePagePay(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    // The page URL is the "data" string, while outTradeNo sits at the top level of
                    // the same reply.
                    String url = object.getString("data");
                    outTradeNo = object.getString("outTradeNo");
                    web_view.loadUrl(url);
                    // The first query is sent straight away; polling through the runnable starts
                    // only from its reply (waiting or failure).
                    posQueryOrder(outTradeNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException error) {
                Failuer(error.getEcode(), error.getEmsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view has this listener, so every click closes the screen.
        finish();
    }

    /**
     * Enables JavaScript, DOM storage and file and content access, turns caching off and fits the
     * page to the view. The client loads http and https links in this same WebView and consumes
     * any other scheme without acting on it.
     */
    private void setting(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        //关闭webview中缓存
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设定文件访问（包括文件内容URL）
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http或https开头的链接在当前WebView中加载
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                //其他链接直接拦截，不做处理
                return true;
            }
        });
    }

    /**
     * Created on the thread that builds the activity, so the runnable and its reposts run on that
     * thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Each run queries, then reposts itself after 2 s. That repost survives only if no reply
     * arrives first. Every reply handler removes pending runs, and waiting or failed queries post
     * the next run 10 s later, unless the screen is gone. While a query is unanswered a run sends
     * no second one.
     */
    Runnable runnable = new Runnable() {
        @Override

        public void run() {
            if (!querying) posQueryOrder(outTradeNo);
            //每2秒执行一次runnable.
            handler.postDelayed(this, 2000);
        }
    };

    /**
     * Sets querying before sending so the runnable sends no overlapping query. A reply whose
     * tradeStatus is the text "null" or an unlisted value neither removes nor reposts runs, so
     * only a run already pending continues the polling.
     */
    private void posQueryOrder(String outTradeNo) {
        querying = true;
        RequestParams params = new RequestParams();
        params.put("outTradeNo", outTradeNo);
        HttpRequest.PosQuery(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                querying = false;
                try {
                    // The intent is built before parsing but is started only in the TRADE_SUCCESS
                    // branch.
                    Intent intent = new Intent(ComputerCodeActivity.this, CollectionStaticActivity.class);
                    JSONObject json = new JSONObject(responseObj.toString());
                    JSONObject data = json.getJSONObject("data");
                    if (!data.getString("tradeStatus").equals("null")) {
                        /*WAIT_BUYER_PAY（等待买家付款）
                         TRADE_CLOSED（交易关闭）
                         TRADE_SUCCESS（交易成功）
                         TRADE_FINISHED（交易结束）*/
                        if (data.getString("tradeStatus").equals("WAIT_BUYER_PAY")) {
                            if (handler != null)
                                handler.removeCallbacks(runnable);
                            // Reposting only while the activity is alive keeps a reply that
                            // arrives after onDestroy from restarting the polling.
                            if (!isDestroyed())
                                handler.postDelayed(runnable, 10000);
                        } else if (data.getString("tradeStatus").equals("TRADE_SUCCESS")) {
                            if (handler != null)
                                handler.removeCallbacks(runnable);
                            // Passes the buyer, amount, order numbers, payment time, status and
                            // error code to the result screen.
                            intent.putExtra("buyerLogonId", data.getString("buyerLogonId"));//买家账号
                            intent.putExtra("buyerUserId", data.getString("buyerUserId"));//买家用户号
                            intent.putExtra("buyerPayAmount", data.getString("totalAmount"));//实收金额
                            intent.putExtra("outTradeNo", data.getString("outTradeNo"));//系统内部订单号
                            intent.putExtra("sendPayDate", data.getString("sendPayDate"));//交易付款时间
                            intent.putExtra("tradeNo", data.getString("tradeNo"));//交易号
                            intent.putExtra("tradeStatus", data.getString("tradeStatus"));//交易状态
                            intent.putExtra("errorCode", data.getString("errorCode"));//错误返回码
                            startActivity(intent);
                            // Finishing after the start leaves the result screen in place of this
                            // one.
                            finish();
                        } else if (data.getString("tradeStatus").equals("TRADE_CLOSED")) {
                            // A closed trade stops the polling but keeps this screen open.
                            if (handler != null)
                                handler.removeCallbacks(runnable);
                        } else {
                            if (data.getString("tradeStatus").equals("TRADE_FINISHED")) {
                                if (handler != null)
                                    handler.removeCallbacks(runnable);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException error) {
                // The flag is cleared first so the next scheduled run can query again.
                querying = false;
                if (handler != null)
                    handler.removeCallbacks(runnable);
                // Failed queries retry after 10 s with no limit on attempts while the screen lives.
                if (!isDestroyed())
                    handler.postDelayed(runnable, 10000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        shouLog("onDestroy", "---------->");
        super.onDestroy();
        // Pending runs are removed so none fires a query after the screen is gone.
        if (handler != null)
            handler.removeCallbacks(runnable);
    }
}
