/*
 * Shows the details of one payment order and lets the merchant refund it after SMS verification.
 * initData starts the detail request by order id, then uses the chType, payCode and is_refund
 * extras to choose the status text and icon and whether the refund controls show. posData fills
 * the labels asynchronously and stores tradeNo, channelId, totalAmount and appAuthToken, which
 * posRefund sends later. onClick allows a refund only once a code has been typed and tradeNo has
 * loaded; it then asks for confirmation in showDialog before calling posRefund, while the code
 * button calls getNewPhoneCode to send the SMS and start a countdown.
 */
package com.example.shunkapos.merchanthomeactivity;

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

/**
 * 笔单详情
 */
public class CollectionDetailActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout iv_back;
    private TextView collection_detail_collection_type, collection_detail_payment_type, none_tv2, collection_detail_payee;
    private TextView collection_detail_collection_stores, collection_detail_collection_time, collection_detail_collection_num;
    private TextView collection_detail_buyerLogonId, collection_detail_note, totalAmount_tv, collection_btn, collection_static_tv;
    private TextView none_tv33, collection_detail_casherName;
    private RelativeLayout code_liner;
    private TextView code_equt;
    private EditText code_num;
    private ImageView collection_static_iv;
    /**
     * Set only in posData's reply and read only by posRefund; tradeNo stays null until that reply
     * has been parsed up to its assignment, and onClick checks this before offering a refund.
     */
    private String channelId, tradeNo, totalAmount, appAuthToken = "";
    /**
     * is_refund stays "" unless the extra is present and is not the text "null"; an empty value
     * means there is no refund state, so the status comes from payCode instead.
     */
    private String is_refund = "", payCode;
    /**
     * Under "0" the refund controls can appear; under "1" posData labels the collection type as
     * credit card.
     */
    private String chType = "0";

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.collection_detail_activity;
    }

    @Override
    protected void initView() {
        collection_detail_collection_type = findViewById(R.id.collection_detail_collection_type);
        collection_detail_payment_type = findViewById(R.id.collection_detail_payment_type);
        none_tv2 = findViewById(R.id.none_tv2);
        collection_detail_payee = findViewById(R.id.collection_detail_payee);
        collection_detail_collection_stores = findViewById(R.id.collection_detail_collection_stores);
        collection_detail_collection_time = findViewById(R.id.collection_detail_collection_time);
        collection_detail_collection_num = findViewById(R.id.collection_detail_collection_num);
        collection_detail_note = findViewById(R.id.collection_detail_note);
        collection_btn = findViewById(R.id.collection_btn);
        collection_detail_buyerLogonId = findViewById(R.id.collection_detail_buyerLogonId);
        iv_back = findViewById(R.id.iv_back);
        totalAmount_tv = findViewById(R.id.totalAmount_tv);
        collection_static_tv = findViewById(R.id.collection_static_tv);
        collection_static_iv = findViewById(R.id.collection_static_iv);
        code_liner = findViewById(R.id.code_liner);
        code_equt = findViewById(R.id.code_equt);
        code_num = findViewById(R.id.code_num);
        none_tv33 = findViewById(R.id.none_tv33);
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
        // The detail request is asynchronous, so the labels fill in later while the rest of this
        // method sets the status straight from the intent extras.
        posData(getIntent().getStringExtra("id"));
        chType = getIntent().getStringExtra("chType");
        // stype is derived from payCode in the switch below; for example, payCode "40004" gives
        // stype 1, the pay-fail icon and the text 支付失败, and an unlisted code gives -1, which
        // leaves the text empty.
        int stype = 0;//状态 0-支付成功，1-支付失败，2-等待用户付款，3-未知异常，4-订单预创建，5-交易完成，6-未付款交易超时关闭
        String strStatic = "";
        // The default icon is replaced only by the pay-fail case or a refund state, so every other
        // status keeps the pay-success icon.
        int state = R.mipmap.pay_success_iv;
        if (getIntent().getStringExtra("is_refund") != null && !getIntent().getStringExtra("is_refund").equals("null"))
            is_refund = getIntent().getStringExtra("is_refund");
        payCode = getIntent().getStringExtra("payCode");
        // The refund button and code row show only when chType is "0", payCode is "10000" and
        // is_refund is empty or "2" (refund failed); for example, is_refund "3" (refund pending)
        // hides them.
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
        // A refund state takes precedence over payCode; payCode is mapped only when is_refund is
        // empty.
        if (!TextUtils.isEmpty(is_refund)) {
            if (is_refund.equals("1")) {//为1的时候是退款成功
                state = R.mipmap.refund_success;
                strStatic = "退款成功";
            } else if (is_refund.equals("2")) {
                state = R.mipmap.refund_fail;
                strStatic = "退款失败";
            } else if (is_refund.equals("3")) {
                state = R.mipmap.refund_istion;
                strStatic = "申请退款中";
            }
        } else {
            switch (payCode) {
                case "0":
                    stype = 4;
                    break;
                case "1":
                    stype = 5;
                    break;
                case "2":
                    stype = 6;
                    break;
                case "10000":
                    stype = 0;
                    break;
                case "10003":
                    stype = 2;
                    break;
                case "40004":
                    stype = 1;
                    break;
                case "20000":
                    stype = 3;
                    break;
                default:
                    stype = -1;
                    break;
            }
            switch (stype) {
                case 0:
                    strStatic = "支付成功";
                    break;
                case 1:
                    state = R.mipmap.pay_fail;
                    strStatic = "支付失败";
                    break;
                case 2:
                    strStatic = "等待用户付款";
                    break;
                case 3:
                    strStatic = "未知异常";
                    break;
                case 4:
                    strStatic = "订单预创建";
                    break;
                case 5:
                    strStatic = "交易完成";
                    break;
                case 6:
                    strStatic = "未付款交易超时关闭";
                    break;
            }
        }
        collection_static_tv.setText(strStatic);
        collection_static_iv.setImageResource(state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.collection_btn:
                // The code is checked before tradeNo, so an empty code is reported even if the
                // order details have not loaded.
                if (TextUtils.isEmpty(code_num.getText().toString().trim()))
                    showToast(3, "请输入验证码");
                else if (tradeNo == null)
                    showToast(3, "订单信息加载失败，无法退款");
                else
                    showDialog("您是否要退款");
                break;
            case R.id.code_equt://获取验证码
                // The logged-in user name is sent as the mobile number; the countdown runs on this
                // button.
                getNewPhoneCode(getMUserName(), code_equt);
                break;
        }
    }

    /**
     * Fetches the order by id for the current merchant user. If any getString throws on a missing
     * key, the catch leaves every later label and field unset; for example, a missing "payName"
     * also leaves tradeNo null, and refunds then stay blocked.
     */
    private void posData(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("merchantUserId", getMerchantUserId());
        HttpRequest.getPaymOrderInfo(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    JSONObject data = json.getJSONObject("data");
                    // The cashier row shows only when casherName is not the text "null"; otherwise
                    // both its label and its value are hidden.
                    if (!data.getString("casherName").equals("null") && data.getString("casherName") != null) {
                        none_tv33.setVisibility(View.VISIBLE);
                        collection_detail_casherName.setVisibility(View.VISIBLE);
                        collection_detail_casherName.setText(data.getString("casherName"));
                    } else {
                        none_tv33.setVisibility(View.GONE);
                        collection_detail_casherName.setVisibility(View.GONE);
                    }
                    if (chType.equals("1"))
                        collection_detail_collection_type.setText("信用卡");
                    else
                        collection_detail_collection_type.setText(data.getString("payName"));
                    // merchantName fills both the payee and the store labels.
                    collection_detail_payee.setText(data.getString("merchantName"));
                    collection_detail_collection_stores.setText(data.getString("merchantName"));
                    collection_detail_collection_time.setText(data.getString("createTime"));
                    collection_detail_collection_num.setText(data.getString("tradeNo"));
                    collection_detail_note.setText(data.getString("subject"));
                    collection_detail_buyerLogonId.setText(data.getString("buyerLogonId"));
                    // Prefixes the amount with the yuan sign for display only; the stored
                    // totalAmount below keeps the raw string.
                    totalAmount_tv.setText("￥" + data.getString("totalAmount"));
                    channelId = data.getString("channelId");
                    tradeNo = data.getString("tradeNo");
                    totalAmount = data.getString("totalAmount");
                    appAuthToken = data.getString("appAuthToken");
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

    private void showDialog(String name) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_setamount_item, null);
        TextView dialog_tv1 = view.findViewById(R.id.dialog_tv1);
        TextView dialog_cancel = view.findViewById(R.id.dialog_cancel);
        TextView dialog_determine = view.findViewById(R.id.dialog_determine);
        final Dialog dialog = new MyDialog1(this, true, true, 0.7f).setNewView(view);
        // Clicks outside the dialog do not close it, so it ends only through cancel or confirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog_tv1.setText(name);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the confirmation before the refund request so the loading dialog shown by
                // posRefund is not stacked on it.
                dialog.dismiss();
                posRefund();
            }
        });
    }

    /**
     * Sends the stored order fields, the user's mobile and the typed code. The loading dialog
     * stays up until either reply; success shows a toast and closes the screen, and failure is
     * passed to Failuer.
     */
    private void posRefund() {
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);
        params.put("channelId", channelId);
        params.put("totalAmount", totalAmount);
        params.put("appAuthToken", appAuthToken);
        params.put("mobile", getMUserName());
        params.put("verifyCode", code_num.getText().toString().trim());
        HttpRequest.getRefund(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                showToast(3, "退款成功！");
                finish();
            }

            @Override
            public void onFailure(OkHttpException error) {
                loadDialog.dismiss();
                Failuer(error.getEcode(), error.getEmsg());
            }
        });
    }

    /**
     * Requests an SMS code for the given mobile. On success it shows a toast and starts a 60 s
     * countdown ticking every 1 s on the passed TextView; failures go to Failuer.
     */
    public void getNewPhoneCode(String userName, TextView tvVerifyCode) {
        RequestParams params = new RequestParams();
        params.put("mobile", userName);
        params.put("merchantUserId", getMerchantUserId());
        HttpRequest.posNewVerifyCode(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // If the reply is not a JSON object, the catch skips both the toast and the
                    // countdown.
                    JSONObject json = new JSONObject(responseObj.toString());
                    showToast(3, "短信验证码发送成功");
                    new CountDownTimerUtils(tvVerifyCode, 60000, 1000).start();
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
}
