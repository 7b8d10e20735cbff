/*
 * Acts as a menu for one sub-merchant. The launching intent supplies its record id, its WeChat and
 * Alipay certification flags and their sub-merchant numbers. onClick routes each row to a detail
 * screen, a settlement-card edit screen, an externally opened web page, or certification. For each
 * wallet, a flag of "0" opens WxCertificationActivity with a type code, while any other value
 * shows a dialog with the stored sub-merchant number. initData must run before any click, since
 * the id and certification branches read the fields it fills.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.views.MyDialog1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇通子商户详情
 */
public class TLmerchantsDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;//返回
    private RelativeLayout merchant_detail_relative, real_timePay_relative, wx_certification_relative, zfb_certification_relative, repair_relative;//商户进件详情，实时到账，微信认证，支付宝认证
    /**
     * Overwritten in initData by the "wxCer" extra. onClick calls equals on it, so the launching
     * intent has to provide it; the same holds for zfbCer.
     */
    private String wxCer = "1";//是否认证微信
    private String zfbCer = "1";//是否认证支付宝
    private String id = "";
    private String tlWxId="";
    private String tlAliId="";
    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.tl_merchantsdetail_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        merchant_detail_relative = findViewById(R.id.merchant_detail_relative);
        real_timePay_relative = findViewById(R.id.real_timePay_relative);
        wx_certification_relative = findViewById(R.id.wx_certification_relative);
        zfb_certification_relative = findViewById(R.id.zfb_certification_relative);
        repair_relative = findViewById(R.id.repair_relative);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        merchant_detail_relative.setOnClickListener(this);
        real_timePay_relative.setOnClickListener(this);
        wx_certification_relative.setOnClickListener(this);
        zfb_certification_relative.setOnClickListener(this);
        repair_relative.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        wxCer = intent.getStringExtra("wxCer");//是否微信认证
        zfbCer = intent.getStringExtra("zfbCer");//是否支付宝认证
        // The same id is forwarded to both the detail screen and the settlement-card screen.
        id = intent.getStringExtra("id");//请求的唯一id
        tlWxId=intent.getStringExtra("tlWxId");//微信子商户编号
        tlAliId=intent.getStringExtra("tlAliId");//支付宝子商户编号
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.merchant_detail_relative://商户进件详情
                Intent intent = new Intent(TLmerchantsDetailActivity.this, TLmerchantsDetailsToActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;

            case R.id.repair_relative://修改结算卡
                Intent repairIntent = new Intent(TLmerchantsDetailActivity.this, RepairTongLian.class);
                repairIntent.putExtra("id", id);
                startActivity(repairIntent);
                break;

            case R.id.real_timePay_relative://实时到账
                posH5Data();
                break;

            case R.id.wx_certification_relative://微信认证
                // Only the exact string "0" counts as not certified. WxCertificationActivity
                // receives type "1" here and "0" in the Alipay branch.
                if (wxCer.equals("0")) {//没认证
                    Intent wxInten = new Intent(TLmerchantsDetailActivity.this, WxCertificationActivity.class);
                    wxInten.putExtra("type", "1");//微信
                    startActivity(wxInten);
                } else {//已经认证

                    certificationDialog(true,tlWxId);

                }
                break;
            case R.id.zfb_certification_relative://支付宝认证
                if (zfbCer.equals("0")) {//没认证
                    Intent zfbInten = new Intent(TLmerchantsDetailActivity.this, WxCertificationActivity.class);
                    zfbInten.putExtra("type", "0");//支付宝
                    startActivity(zfbInten);
                } else {//已经认证

                    certificationDialog(false,tlAliId);

                }
                break;
        }
    }

    //认证编号弹框
    private void certificationDialog(boolean flag,String tlCode) {
        // The flag selects both the dialog layout and the label prefix. tlCode is appended as is,
        // so a missing extra shows as the text "null".
        View certificationDialogView = null;
        if (flag){//微信
             certificationDialogView = LayoutInflater.from(mContext).inflate(R.layout.wx_certification_dialog, null);
            TextView wx_num = certificationDialogView.findViewById(R.id.wx_num);
            wx_num.setText("微信子商户:"+tlCode);
        }else {//支付宝
            certificationDialogView = LayoutInflater.from(mContext).inflate(R.layout.zfb_certification_dialog, null);
            TextView zfb_num=certificationDialogView.findViewById(R.id.zfb_num);
            zfb_num.setText("支付宝子商户:"+tlCode);
        }
        new MyDialog1(TLmerchantsDetailActivity.this, true, true, 0.7f).setNewView(certificationDialogView).show();
    }

    //H5
    private void posH5Data() {
        // No loading dialog is shown while this request runs.
        RequestParams params = new RequestParams();
        params.put("merchantUserId", getMerchantUserId());
        HttpRequest.getSecondToH5(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // The data field is taken as a URL and opened with an ACTION_VIEW intent, so
                    // the system chooses the app. A missing data key raises a JSONException, which
                    // is only logged.
                    String h5uRL = jsonObject.getString("data");
                    Intent intent1 = new Intent();
                    intent1.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(h5uRL);
                    intent1.setData(content_url);
                    startActivity(intent1);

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
}
