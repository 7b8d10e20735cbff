/*
 * Collects a payment amount and a bound card for the merchant, then hands both to VerCodeActivity.
 * On start, initData fires two independent requests keyed on the merchantCode kept in SPUtils:
 * posData fills cardId, phone and the card label from the merchant's bound card list, and
 * posMinPrice fills minPrice. The card can later be replaced by picking one in
 * CommBankListActivity, whose result onActivityResult writes into the same fields. The submit
 * button reads cardId, phone and minPrice as they stand at click time, so a click before the
 * replies arrive sees the empty or null starting values.
 */
package com.example.shunkapos.commercial.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.commercial.bean.CommBankListBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.NumberUtil;
import com.example.shunkapos.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {

    private Button retrieve_pass_btn;
    private LinearLayout iv_back;
    /**
     * Id of the card to charge; stays empty until posData or onActivityResult sets it, and while
     * empty the submit button only asks for a card.
     */
    private String cardId = "";
    /**
     * Phone number tied to the selected card, forwarded to VerCodeActivity together with cardId.
     */
    private String phone = "";
    private TextView tv_name, bank_content_tv, min_price_tv;
    private EditText withdrawal_money_ed;
    /**
     * Lowest allowed amount from the server, kept as BigDecimal so decimal amounts such as 9.5
     * compare exactly against it.
     */
    private BigDecimal minPrice;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.white, true).init();
        return R.layout.collection_activity;
    }

    @Override
    protected void initView() {

        withdrawal_money_ed = findViewById(R.id.withdrawal_money_ed);
        iv_back = findViewById(R.id.iv_back);
        tv_name = findViewById(R.id.tv_name);
        bank_content_tv = findViewById(R.id.bank_content_tv);
        retrieve_pass_btn = findViewById(R.id.retrieve_pass_btn);
        min_price_tv = findViewById(R.id.min_price_tv);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        retrieve_pass_btn.setOnClickListener(this);
        tv_name.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The single and daily limits shown here are fixed numbers in this line, not values from
        // either request.
        min_price_tv.setText("单笔:" + 20000 + " " + "当日:" + 50000);
        // The two requests run in parallel and may finish in any order; only posData shows the
        // loading dialog.
        posData();
        posMinPrice();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.retrieve_pass_btn:
                // Checks run in order and the first failure shows a toast and stops: card chosen,
                // amount present, first character, last character, then the minimum.
                if (TextUtils.isEmpty(cardId)) {
                    showToast(3, "请添加交易信用卡");
                    return;
                }
                if (TextUtils.isEmpty(withdrawal_money_ed.getText().toString().trim())) {
                    showToast(3, "请输入交易金额");
                    return;
                }
                String text = withdrawal_money_ed.getText().toString().trim();
                // A leading 0 rejects values like 0.5 or 05, and a trailing 0 rejects 100 or
                // 12.30; 123 passes both checks.
                if (withdrawal_money_ed.getText().toString().trim().substring(0, 1).equals("0")) {
                    showToast(3, "交易金额不能0开头");
                    return;
                } else if (text.substring(text.length() - 1).equals("0")) {
                    showToast(3, "交易金额尾数不能为0");
                    return;
                }
                BigDecimal bigDecimal = new BigDecimal(withdrawal_money_ed.getText().toString().trim());
                // minPrice stays null until the minimum amount request has succeeded
                if (minPrice != null && bigDecimal.compareTo(minPrice) == -1) {
                    showToast(3, "交易金额最少不能小于" + minPrice + "元");
                    return;
                }
                Intent intent = new Intent(this, VerCodeActivity.class);
                intent.putExtra("cardId", cardId);
                intent.putExtra("amount", withdrawal_money_ed.getText().toString().trim());
                intent.putExtra("phone", phone);

                startActivity(intent);
                // This screen is closed right after starting verification, so going back from
                // VerCodeActivity does not return here.
                finish();
                break;
            case R.id.tv_name:
                Intent intent1 = new Intent(CollectionActivity.this, CommBankListActivity.class);
                intent1.putExtra("option", "1");
                // 10065 is also the resultCode value that onActivityResult expects before it
                // applies the picked card.
                startActivityForResult(intent1, 10065);
                break;
        }
    }

    //银行卡选择列表
    private void posData() {
        // Shows the dialog only if it is not already visible, so a second call does not show it
        // again.
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
        RequestParams params = new RequestParams();
        //传入商户id
        params.put("merchantCode", SPUtils.get(this, "merchantCode", "").toString());
        HttpRequest.posCommBankList(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // The data array is parsed by Gson with a TypeToken so the generic List type
                    // is kept; a JSONException only prints a stack trace and leaves the labels and
                    // fields unchanged.
                    List<CommBankListBean> bean = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<CommBankListBean>>() {
                    }.getType());
                    // An empty list turns the label into a bind-card prompt and leaves cardId
                    // empty, so submit keeps asking for a card.
                    if (bean.size() < 1) {
                        tv_name.setText("去绑卡");
                        bank_content_tv.setText("您还未绑定银行卡");
                    } else {
                        tv_name.setText("换卡");
                        String content = "";
                        String cardID = "";
                        String phone2 = "";
                        // prefer the card of type "1", otherwise fall back to the first card
                        for (int i = 0; i < bean.size(); i++) {
                            if (bean.get(i).getType().equals("1")) {
                                content = bean.get(i).getBankName() + "   " + NumberUtil.maskBankNo(bean.get(i).getBankCardNo());
                                cardID = bean.get(i).getId();
                                phone2 = bean.get(i).getPhoneNum();
                                break;
                            } else {
                                content = bean.get(0).getBankName() + "   " + NumberUtil.maskBankNo(bean.get(0).getBankCardNo());
                                cardID = bean.get(0).getId();
                                phone2 = bean.get(0).getPhoneNum();
                            }
                        }
                        bank_content_tv.setText(content);
                        // The fields are written only after the loop, so whatever the loop settled
                        // on is what submit will send.
                        cardId = cardID;
                        phone = phone2;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // The dialog is dismissed before the error is reported so it does not stay up on
                // failure.
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    /**
     * 选择绑定银行卡返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only a result whose resultCode is 10065 and that carries an Intent; its extras
        // replace the label, cardId and phone just as posData does.
        if (data != null && resultCode == 10065) {
            String bankName = data.getStringExtra("bankName");
            String bankCardNo = data.getStringExtra("bankCardNo");
            String cardId2 = data.getStringExtra("cardId");
            String phone2 = data.getStringExtra("phone");
            String content = bankName + "   " + NumberUtil.maskBankNo(bankCardNo);
            bank_content_tv.setText(content);
            cardId = cardId2;
            phone = phone2;

        }
    }

    /**
     * Sets minPrice only when the reply code is "200"; on any other code, a JSONException or a
     * network failure it keeps its previous value, so the minimum check is skipped while it is
     * null.
     */
    private void posMinPrice() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("merchantCode", SPUtils.get(this, "merchantCode", "").toString());
        HttpRequest.posMinimumAmount(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    if (jsonObject.getString("code").equals("200")) {
                        minPrice = new BigDecimal(jsonObject.getString("data"));
                    }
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
