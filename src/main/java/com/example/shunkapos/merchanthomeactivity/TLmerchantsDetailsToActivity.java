/*
 * Shows the read-only details of one sub-merchant. initData takes the record id from the intent
 * and immediately requests that record. The success callback copies six fields of the response's
 * data object into five text views and a remote image. The back button is the only interaction.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇通子商户查看详情
 */
public class TLmerchantsDetailsToActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;//返回
    private TextView tl_details_to_merchants_num, tl_details_to_merchants_name, tl_details_to_contact, tl_details_to_phone, tl_details_to_time;//渠道商户号，商户名称，管理员名称，联系电话，进件时间
    private SimpleDraweeView id_card_is;//结算银行卡照片

    private String id="";//请求关联id

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.tl_merchants_details_to_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tl_details_to_merchants_num = findViewById(R.id.tl_details_to_merchants_num);
        tl_details_to_merchants_name = findViewById(R.id.tl_details_to_merchants_name);
        tl_details_to_contact = findViewById(R.id.tl_details_to_contact);
        tl_details_to_phone = findViewById(R.id.tl_details_to_phone);
        id_card_is = findViewById(R.id.id_card_is);
        tl_details_to_time = findViewById(R.id.tl_details_to_time);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The id is stored in the field and also passed directly; getQuteData uses the parameter.
        id = getIntent().getStringExtra("id");
        getQuteData(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //获取汇通子商户详情
    private void getQuteData(String id) {
        loadDialog.show();
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        HttpRequest.getInfo(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                // getString throws on a missing key. The fields are filled in order up to the
                // first absent one, the rest stay blank, and the user is told.
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // A missing data object throws before any view is set, so the screen stays
                    // blank and the failure toast appears.
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    tl_details_to_merchants_num.setText(dataJson.getString("tlMerchantid"));
                    tl_details_to_merchants_name.setText(dataJson.getString("merchantname"));
                    tl_details_to_contact.setText(dataJson.getString("branchcontactperson"));
                    tl_details_to_phone.setText(dataJson.getString("branchcontactphone"));
                    // SimpleDraweeView loads the image from this URI string, the settlement bank
                    // card picture.
                    id_card_is.setImageURI(dataJson.getString("settlebankpic"));
                    tl_details_to_time.setText(dataJson.getString("dateCreatetime"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(3, "商户详情获取失败");
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // The dialog is dismissed after the error handler runs, the reverse of the order
                // on the success path.
                Failuer(failuer.getEcode(), failuer.getEmsg());
                loadDialog.dismiss();
            }
        });
    }
}
