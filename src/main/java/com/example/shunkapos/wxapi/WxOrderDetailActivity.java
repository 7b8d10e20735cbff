/*
 * Shows one payment order fetched from the server and, for eligible orders, lets the user ask for
 * a refund that is guarded by an SMS verification code. initData reads the intent extras. "id"
 * starts the posData request that fills the detail fields, while chType, payCode and is_refund
 * decide whether the refund controls show and which status text and icon appear. The refund path
 * runs in this order: code_equt requests a code for the user's mobile and starts a countdown, then
 * collection_btn checks that a code was typed, then a confirm dialog leads to posRefund. posRefund
 * sends the tradeNo field, which only posData's success callback fills, so it depends on that
 * earlier response having arrived.
 */
package com.example.shunkapos.wxapi;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.CountDownTimerUtils;
import com.example.shunkapos.views.MyDialog1;

import org.json.JSONException;
import org.json.JSONObject;

public class WxOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout iv_back;
    private TextView collection_detail_collection_type, collection_detail_collection_num, collection_detail_casherName;
    private TextView collection_detail_payee, collection_detail_collection_stores, totalAmount_tv;
    private TextView collection_detail_collection_time;
    private TextView collection_detail_buyerLogonId;
    private TextView collection_btn;
    /**
     * Set only inside posData's success callback. It stays null until then, and posRefund sends
     * whatever it holds.
     */
    private String tradeNo;
    /**
     * The empty string means "no refund state". initData leaves it empty when the extra is missing
     * or is the literal text "null".
     */
    private String is_refund = "";
    private TextView collection_static_tv;
    private ImageView collection_static_iv;
    private RelativeLayout code_liner;
    private TextView code_equt;
    private EditText code_num;
    private String payCode;
    /**
     * The default is replaced in initData by the "chType" extra.
     */
    private String chType = "0";

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.wx_order_detail_activity;
    }

    @Override
    protected void initView() {
        collection_detail_collection_type = findViewById(R.id.collection_detail_collection_type);
        collection_detail_payee = findViewById(R.id.collection_detail_payee);
        collection_detail_collection_stores = findViewById(R.id.collection_detail_collection_stores);
        collection_detail_collection_time = findViewById(R.id.collection_detail_collection_time);
        collection_detail_collection_num = findViewById(R.id.collection_detail_collection_num);
        collection_btn = findViewById(R.id.collection_btn);
        collection_detail_buyerLogonId = findViewById(R.id.collection_detail_buyerLogonId);
        iv_back = findViewById(R.id.iv_back);
        totalAmount_tv = findViewById(R.id.totalAmount_tv);
        collection_static_tv = findViewById(R.id.collection_static_tv);
        collection_static_iv = findViewById(R.id.collection_static_iv);
        code_liner = findViewById(R.id.code_liner);
        code_equt = findViewById(R.id.code_equt);
        code_num = findViewById(R.id.code_num);
        collection_detail_casherName = findViewById(R.id.collection_detail_casherName);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        collection_btn.setOnClickListener(this);
        code_equt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The detail request is started before the other extras are read. Its callback fills the
        // text views later and does not touch the visibility or status logic below.
        posData(getIntent().getStringExtra("id"));
        chType = getIntent().getStringExtra("chType");
        // The empty branch keeps is_refund as "", so a missing extra and the text "null" both
        // count as no refund status in the TextUtils.isEmpty check further down.
        if ("null".equals(getIntent().getStringExtra("is_refund")) || getIntent().getStringExtra("is_refund") == null) {
        } else {
            is_refund = getIntent().getStringExtra("is_refund");
        }
        payCode = getIntent().getStringExtra("payCode");
        // Refund controls appear only when chType is "0", payCode is "10000" and is_refund is
        // empty or "2". For example, chType "0", payCode "10000" and is_refund "1" hides both the
        // button and the code row.
        if (chType.equals("0")) {
            if (payCode.equals("10000")) {
                if (is_refund == null || is_refund.equals("2") || is_refund.equals("")) {
                    collection_btn.setVisibility(View.VISIBLE);
                    code_liner.setVisibility(View.VISIBLE);
                } else {
                    collection_btn.setVisibility(View.GONE);
                    code_liner.setVisibility(View.GONE);
                }
            } else {
                collection_btn.setVisibility(View.GONE);
                code_liner.setVisibility(View.GONE);
            }
        } else {
            collection_btn.setVisibility(View.GONE);
            code_liner.setVisibility(View.GONE);
        }
        String str = "";
        // Defaults: a success icon and an empty label. Both remain if nothing below matches; for
        // example, is_refund "4" shows no text and the success icon.
        int img = R.mipmap.pay_success_iv;
        // A non-empty refund status takes precedence, and payCode is then ignored for the label.
        if (!TextUtils.isEmpty(is_refund)) {
            if (is_refund.equals("1")) {
                img = R.mipmap.refund_success;
                str = "退款成功";
            } else if (is_refund.equals("2")) {
                img = R.mipmap.refund_fail;
                str = "退款失败";
            } else if (is_refund.equals("3")) {
                img = R.mipmap.refund_istion;
                str = "申请退款中";
            }
        } else {
            // Only "40004" changes the icon. Any payCode not listed leaves the label empty.
            switch (payCode) {
                case "0":
                    str = "订单预创建";
                    break;
                case "1":
                    str = "交易完成";
                    break;
                case "2":
                    str = "未付款交易超时关闭";
                    break;
                case "10000":
                    str = "支付成功";
                    break;
                case "10003"://等待用户付款
                    str = "等待用户付款";
                    break;
                case "20000"://未知异常
                    str = "未知异常";
                    break;
                case "40004"://交易失败
                    img = R.mipmap.pay_fail;
                    str = "支付失败";
                    break;
            }
        }
        collection_static_tv.setText(str);
        collection_static_iv.setImageResource(img);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.collection_btn:
                // Only emptiness is checked here. The trimmed text is sent unchanged by posRefund.
                if (TextUtils.isEmpty(code_num.getText().toString().trim())) {

                    showToast(3, "请输入验证码");
                    return;
                }
                // The refund request is sent only after the user confirms in this dialog.
                showDialog("您是否要退款");
                break;
            case R.id.code_equt:
                // The user name from getMUserName() is used as the mobile number. code_equt is
                // passed in so that the countdown runs on the same view that was tapped.
                getNewPhoneCode(getMUserName(), code_equt);
                break;
        }
    }

    /**
     * A missing buyerLogonId or totalAmount shows blank. Any other missing key makes getString
     * throw, so fields before it stay filled, later ones stay blank and tradeNo may remain unset.
     */
    private void posData(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("merchantUserId", getMerchantUserId());
        HttpRequest.getPaymOrderInfo(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The response must hold a "data" object. If it is absent, the JSONException
                    // is caught and no field is filled.
                    JSONObject jsonObject = new JSONObject(o.toString()).getJSONObject("data");
                    collection_detail_collection_type.setText(jsonObject.getString("payName"));
                    collection_detail_payee.setText(jsonObject.getString("merchantName"));
                    collection_detail_collection_stores.setText(jsonObject.getString("merchantName"));
                    collection_detail_collection_time.setText(jsonObject.getString("createTime"));
                    collection_detail_collection_num.setText(jsonObject.getString("tradeNo"));
                    collection_detail_buyerLogonId.setText(jsonObject.optString("buyerLogonId"));
                    // The amount is prefixed with a currency sign, so a missing totalAmount leaves
                    // the sign alone in the label.
                    totalAmount_tv.setText("￥" + jsonObject.optString("totalAmount"));
                    tradeNo = jsonObject.getString("tradeNo");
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

    private void showDialog(String msg) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_setamount_item, null);
        TextView dialog_tv = view.findViewById(R.id.dialog_tv1);
        TextView dialog_cancel = view.findViewById(R.id.dialog_cancel);
        TextView dialog_determine = view.findViewById(R.id.dialog_determine);
        Dialog dialog = new MyDialog1(this, true, true, 0.7f).setNewView(view);
        dialog.setCanceledOnTouchOutside(false);//点击外部不可关闭
        dialog.show();
        // The text is set after show(); this works because the view is already attached to the
        // dialog.
        dialog_tv.setText(msg);

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog is dismissed before posRefund so that only the loading dialog
                // stays on screen.
                dialog.dismiss();
                posRefund();
            }
        });
    }

    private void posRefund() {
        // Shown before the request and dismissed in both callbacks, so it never outlives the call.
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);
        params.put("mobile", getMUserName());
        params.put("verifyCode", code_num.getText().toString().trim());
        HttpRequest.getWxRefund(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                loadDialog.dismiss();
                showToast(3, "退款成功！");
                // On success the activity simply closes; the displayed details are not refreshed.
                finish();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                loadDialog.dismiss();
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    public void getNewPhoneCode(String phone, TextView get_code) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("merchantUserId", getMerchantUserId());
        HttpRequest.posNewVerifyCode(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // Parsed only to confirm the body is JSON. A malformed body is caught, and
                    // then neither the toast nor the countdown happens.
                    JSONObject jsonObject = new JSONObject(o.toString());
                    showToast(3, "短信验证码发送成功");
                    // 60000 ms total with 1000 ms steps gives sixty one-second ticks on the
                    // button.
                    new CountDownTimerUtils(get_code, 60000, 1000).start();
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
