/*
 * Shows one payment order, loaded by the id passed in the launching intent, and lets the merchant
 * ask for a refund after getting an SMS code. initData sends the id to getPayInfo. Its success
 * callback fills the text views and stores outTradeNo, channelId, totalAmount and payCode in
 * fields, then calls showStatus to pick the status text, the icon and whether the code row and
 * refund button are shown. The refund button opens the confirmation dialog only once payCode is
 * set, and the load callback sets payCode after the other three fields. Confirming sends those
 * fields plus the typed code to getRefund, and a successful refund closes the screen.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.app.Dialog;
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

public class TLCollectionDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout iv_back;
    private TextView order_price_tv,order_num_tv,order_time_tv,zfb_order_num_tv,zfb_cath_tv,code_equt,pay_static,collection_btn;
    private EditText code_num;
    private RelativeLayout code_liner,cah_rela;
    private ImageView collection_static_iv;
    /**
     * Filled only by the success callback of posData and null until then; posRefund sends the
     * first three back unchanged.
     */
    private String outTradeNo,channelId,totalAmount,payCode;
    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new,false).init();
        return R.layout.tl_collection_detail_activity;
    }

    @Override
    protected void initView() {
        iv_back=findViewById(R.id.iv_back);
        order_num_tv=findViewById(R.id.order_num_tv);
        order_price_tv=findViewById(R.id.order_price_tv);
        collection_btn=findViewById(R.id.collection_btn);
        code_equt=findViewById(R.id.code_equt);
        order_time_tv=findViewById(R.id.order_time_tv);
        zfb_order_num_tv=findViewById(R.id.zfb_order_num_tv);
        code_num=findViewById(R.id.code_num);
        pay_static=findViewById(R.id.pay_static);
        collection_static_iv=findViewById(R.id.collection_static_iv);
        code_liner=findViewById(R.id.code_liner);
        cah_rela=findViewById(R.id.cah_rela);
        zfb_cath_tv=findViewById(R.id.zfb_cath_tv);

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        collection_btn.setOnClickListener(this);
        code_equt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String id=getIntent().getStringExtra("id");
        posData(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.collection_btn:
                // payCode is also still null when the load failed, or when a missing key threw
                // before payCode was assigned, so no refund can start from half-loaded data.
                if (payCode == null)
                    showToast(3, "订单信息加载失败，无法退款");
                else
                    showDialog("您是否退款？");
                break;
            case R.id.code_equt:
                // Requests a code for the same getMUserName value that posRefund later sends as
                // the mobile together with the typed code.
                getNewPhoneCode(getMUserName(),code_equt);
                break;
        }
    }

    private void posData(String id){
        RequestParams requestParams=new RequestParams();
        requestParams.put("id",id);
        HttpRequest.getPayInfo(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject object=new JSONObject(response.toString());
                    JSONObject jsonObject=object.getJSONObject("data");
                    // getString throws JSONException for a missing key, which skips every later
                    // line including payCode and showStatus, so the refund button keeps showing
                    // the load-failure toast.
                    order_price_tv.setText(jsonObject.getString("totalAmount"));
                    order_num_tv.setText(jsonObject.getString("outTradeNo"));
                    order_time_tv.setText(jsonObject.getString("createTime"));
                    // An unpaid order has no trade number yet.
                    zfb_order_num_tv.setText(jsonObject.optString("tradeNo"));
                    outTradeNo=jsonObject.getString("outTradeNo");
                    channelId=jsonObject.getString("channelId");
                    totalAmount=jsonObject.getString("totalAmount");
                    // payCode must be set before showStatus runs, because the non-refund branch
                    // switches on it.
                    payCode=jsonObject.getString("payCode");
                    showStatus(jsonObject);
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
     * Starts from an empty status text and the payment-success icon, and each branch overrides
     * only what it needs; any value not matched keeps these defaults. If isRefund or merchantName
     * is missing, the JSONException jumps to the catch with whatever was chosen so far.
     */
    private void showStatus(JSONObject jsonObject){
        String payStatic="";
        int payIv=R.mipmap.pay_success_iv;
        try {
            // Android's org.json getString returns a JSON null as the text "null", so this check
            // separates orders never sent for refund from those with a refund state.
            if(!jsonObject.getString("isRefund").equals("null")){
                if(jsonObject.getString("isRefund").equals("1")){
                    payStatic="退款成功";
                    payIv=R.mipmap.refund_success;
                    code_liner.setVisibility(View.GONE);
                    collection_btn.setVisibility(View.GONE);
                }
                else if(jsonObject.getString("isRefund").equals("2")){
                    payStatic="退款失败";
                    payIv=R.mipmap.refund_fail;
                    code_liner.setVisibility(View.VISIBLE);
                    collection_btn.setVisibility(View.VISIBLE);
                }
                else if(jsonObject.getString("isRefund").equals("3")){
                    payStatic="申请退款中";
                    payIv=R.mipmap.refund_istion;
                    code_liner.setVisibility(View.GONE);
                    collection_btn.setVisibility(View.GONE);
                }
            }
            else{
                // payCode is never null here because posData assigns it from getString before
                // calling this method. Only "10000" shows the refund controls and "40004" hides
                // them; the other listed codes and unlisted codes leave visibility as the layout
                // set it.
                switch (payCode){
                    case "0":
                        payStatic="订单预创建";
                        break;
                    case "1":
                        payStatic="交易完成";
                        break;
                    case "2":
                        payStatic="未付款交易超时关闭";
                        break;
                    case "10000":
                        payStatic="支付成功";
                        code_liner.setVisibility(View.VISIBLE);
                        collection_btn.setVisibility(View.VISIBLE);
                        break;
                    case "10003":
                        payStatic="等待用户付款";
                        break;
                    case "40004":
                        payStatic="支付失败";
                        payIv=R.mipmap.pay_fail;
                        code_liner.setVisibility(View.GONE);
                        collection_btn.setVisibility(View.GONE);
                        break;
                    case "20000":
                        payStatic="未知异常";
                        break;
                }

            }
            // The merchant-name row appears only when the field holds a real JSON value rather
            // than null.
            if(!jsonObject.getString("merchantName").equals("null") && jsonObject.getString("merchantName")!=null){
                cah_rela.setVisibility(View.VISIBLE);
                zfb_cath_tv.setText(jsonObject.getString("merchantName"));
            }
            else{
                cah_rela.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These run after the try, so even a parse failure part-way still shows the text and icon
        // picked before it.
        pay_static.setText(payStatic);
        collection_static_iv.setImageResource(payIv);
    }


    //退款确认弹框
    private void showDialog(String title){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_setamount_item,null);
        TextView dialogTv=view.findViewById(R.id.dialog_tv1);
        TextView dialogCancel=view.findViewById(R.id.dialog_cancel);
        TextView dialogDetermine=view.findViewById(R.id.dialog_determine);
        // Touches outside do not close it, so the choice is made with the two buttons.
        final Dialog dialog1= new MyDialog1(this,true,true,0.7f )
                .setNewView(view);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        dialogTv.setText(title);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialogDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before posRefund shows the loading dialog, so the two never
                // overlap.
                dialog1.dismiss();
                posRefund();
            }
        });
    }

    private void posRefund(){
        // Dismissed in both callbacks, so the loading dialog never stays up after an answer.
        loadDialog.show();
        RequestParams requestParams=new RequestParams();
        requestParams.put("outTradeNo",outTradeNo);
        requestParams.put("channelId",channelId);
        requestParams.put("totalAmount",totalAmount);
        requestParams.put("appAuthToken","");
        requestParams.put("mobile",getMUserName());
        // The typed code is sent after trimming surrounding spaces; nothing here checks it before
        // the request.
        requestParams.put("verifyCode",code_num.getText().toString().trim());
        HttpRequest.getRefund(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                loadDialog.dismiss();
                showToast(3,"退款成功！");
                // The screen closes on success instead of reloading the order status.
                finish();
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                loadDialog.dismiss();
                Failuer(failuerException.getEcode(),failuerException.getEmsg());
            }
        });
    }
    //获取短信验证码
    public void getNewPhoneCode(String mobile,final TextView code_equt){
        RequestParams requestParams=new RequestParams();
        requestParams.put("mobile",mobile);
        requestParams.put("merchantUserId",getMerchantUserId());
        HttpRequest.posNewVerifyCode(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The reply is parsed only to confirm it is JSON; a parse failure skips both
                    // the toast and the countdown.
                    JSONObject object=new JSONObject(response.toString());
                    showToast(3,"短信验证码发送成功");
                    // Runs on the tapped button for 60000 ms in 1000 ms steps, that is 60 ticks.
                    CountDownTimerUtils countDownTimerUtils=new CountDownTimerUtils(code_equt,60000L,1000L);
                    countDownTimerUtils.start();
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

}
