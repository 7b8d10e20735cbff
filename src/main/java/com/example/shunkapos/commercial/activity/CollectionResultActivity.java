/*
 * Shows the outcome of a payment: order number, amount and time. initData fills these from the
 * launching Intent's extras "orderNo", "amnount" and "hostDate" and always shows the success image
 * and text. transactionData can instead query the server by order number and choose the success or
 * failure view from the reply.
 */
package com.example.shunkapos.commercial.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionResultActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    /**
     * Order number copied from the launching Intent in initData.
     */
    private String orderNo = "";
    private ImageView result_img;
    private TextView result_tv,order_num_tv,price_tv,time_tv;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.white, true).init();
        return R.layout.collection_result_activity;
    }

    @Override
    protected void initView() {
        result_img = findViewById(R.id.result_img);
        result_tv = findViewById(R.id.result_tv);
        order_num_tv = findViewById(R.id.order_num_tv);
        price_tv = findViewById(R.id.price_tv);
        time_tv = findViewById(R.id.time_tv);
        iv_back = findViewById(R.id.iv_back);

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        // The success image and text are set without any check of the Intent, so this path always
        // reports success.
        result_img.setImageResource(R.mipmap.collection_result_success);
        result_tv.setText("恭喜您，收款成功");
        order_num_tv.setText(getIntent().getStringExtra("orderNo"));
        // The amount extra key is spelled "amnount", so the sender must use that exact key; a
        // missing extra makes getStringExtra return null and the label reads ￥null.
        price_tv.setText("￥" + getIntent().getStringExtra("amnount"));
        time_tv.setText(getIntent().getStringExtra("hostDate"));
    }

    @Override
    public void onClick(View view) {
        // Only iv_back is given this listener, so any click that reaches here closes the screen.
        finish();
    }
    /**
     * Fetches the transaction by orderNo; views change only when the reply code is "200", and a
     * JSONException only prints the trace, leaving the views as they were.
     */
    private void transactionData(String orderNo) {
        loadDialog.show();
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderNo", orderNo);
        HttpRequest.posTransactionData(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    if (jsonObject.getString("code").equals("200")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A hostRetCode of "00" counts as success; any other value shows the fail
                        // image and appends the server's errorMsg on a new line.
                        if ((data.getString("hostRetCode").equals("00"))){
                            result_img.setImageResource(R.mipmap.collection_result_success);
                            result_tv.setText("恭喜您，收款成功");
                        }else {
                            result_img.setImageResource(R.mipmap.collection_result_fail);
                            result_tv.setText("抱歉，收款失败,\n" + data.getString("errorMsg"));
                        }
                        order_num_tv.setText(data.getString("orderNo"));
                        // Reads the same "amnount" key spelling from the reply data.
                        price_tv.setText("￥" + data.getString("amnount"));
                        time_tv.setText(data.getString("hostDate"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException failuer) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }
}
