/*
 * Edits a sub-merchant's settlement card. initData reads the record ids from the intent, and
 * getQuteData loads the current card into the three fields and the stored codes. Typing in the
 * bank or branch field runs a SearchWatcher that clears the matching code and queries for
 * suggestions; tapping a suggestion fills the field and sets the code. Submit requires a card
 * number and both codes, then posts everything together with the pass-through ids. isBankSwitch
 * and isPaySwitch are turned off around each programmatic setText so the watcher skips those
 * changes.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.merchanthomeadapter.AddressNewAdapter;
import com.example.shunkapos.merchanthomeadapter.PayNewAdapter;
import com.example.shunkapos.merchanthomebean.AddressNewBean;
import com.example.shunkapos.merchanthomebean.PayCodeBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.views.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智付通子商户修改结算卡: card number, bank and branch (searched as RepairTongLian does).
 */
public class ZFTEditBankCardActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private EditText b_number, bank_code_ed, bankSite_tv;
    private MyListView bankListView, zhListView;
    private Button submit_bt;
    private List<AddressNewBean> addressNewBeanList = new ArrayList<>();
    private List<PayCodeBean> payNewBeanList = new ArrayList<>();
    private AddressNewAdapter addressNewAdapter;
    private PayNewAdapter payNewAdapter;
    /**
     * Set only by picking a suggestion (or by the loaded card); typing clears them.
     */
    private String bankCode = "";
    /**
     * Sent with every branch search to limit it to the chosen bank, and submitted as bankName.
     */
    private String bankName = "";
    /**
     * The chosen branch's bankNo, submitted as cnapsCode.
     */
    private String payCode = "";
    /**
     * While false, SearchWatcher ignores changes to the matching field.
     */
    private boolean isBankSwitch = true;
    private boolean isPaySwitch = true;
    /**
     * Read from the intent and forwarded unchanged in the submit request; id also keys the
     * current-card lookup.
     */
    private String smid, id, userId, incomType, bindingAlipayLogonId;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.zft_edit_bank_card_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        b_number = findViewById(R.id.b_number);
        bank_code_ed = findViewById(R.id.bank_code_ed);
        bankSite_tv = findViewById(R.id.bankSite_tv);
        bankListView = findViewById(R.id.bankListView);
        zhListView = findViewById(R.id.zhListView);
        submit_bt = findViewById(R.id.submit_bt);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        // true binds the watcher to the bank field, false to the branch field.
        bank_code_ed.addTextChangedListener(new SearchWatcher(true));
        bankSite_tv.addTextChangedListener(new SearchWatcher(false));
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The flag is off so this setText starts no new search for the picked name.
                isBankSwitch = false;
                bank_code_ed.setText(addressNewBeanList.get(i).getName());
                bankName = addressNewBeanList.get(i).getName();
                bankCode = addressNewBeanList.get(i).getCode();
                addressNewAdapter.clear();
                isBankSwitch = true;
                // 换了银行，支行须重新选择
                isPaySwitch = false;
                // payCode is reset explicitly because the flag stops the watcher from doing it.
                bankSite_tv.setText("");
                payCode = "";
                isPaySwitch = true;
            }
        });
        zhListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same guard as for the bank field, so the picked branch name triggers no new
                // search.
                isPaySwitch = false;
                bankSite_tv.setText(payNewBeanList.get(i).getBankName());
                payCode = payNewBeanList.get(i).getBankNo();
                payNewAdapter.clear();
                isPaySwitch = true;
            }
        });
    }

    @Override
    protected void initData() {
        smid = getIntent().getStringExtra("smid");
        id = getIntent().getStringExtra("id");
        userId = getIntent().getStringExtra("userId");
        incomType = getIntent().getStringExtra("incomType");
        bindingAlipayLogonId = getIntent().getStringExtra("bindingAlipayLogonId");
        // Runs after the extras are read because the lookup needs id.
        getQuteData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.submit_bt:
                // Checked in the order card number, bank, branch. Any typing clears a code, so
                // bank and branch pass only when picked from suggestions or loaded from the
                // current card.
                if (TextUtils.isEmpty(b_number.getText().toString().trim())) {
                    showToast(3, "请输入银行卡号");
                } else if (TextUtils.isEmpty(bankCode)) {
                    showToast(3, "请选择所属银行");
                } else if (TextUtils.isEmpty(payCode)) {
                    showToast(3, "请选择开户支行");
                } else {
                    posData();
                }
                break;
        }
    }

    private void posData() {
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("smid", smid);
        params.put("userId", userId);
        params.put("incomType", incomType);
        params.put("bindingAlipayLogonId", bindingAlipayLogonId);
        params.put("cardNo", b_number.getText().toString().trim());
        params.put("bankCode", bankCode);
        params.put("bankName", bankName);
        params.put("cnapsCode", payCode);
        // The branch name sent is the field text, which after a pick is the chosen branch's
        // bankName.
        params.put("branchName", bankSite_tv.getText().toString().trim());
        HttpRequest.getZFTEditBank(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    // Only code "200" counts as success and closes the page. Any other code shows
                    // the server's msg, and a reply missing code or msg is only printed.
                    if (json.getString("code").equals("200")) {
                        showToast(3, "修改成功");
                        finish();
                    } else {
                        showToast(3, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                loadDialog.dismiss();
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    /**
     * 当前结算卡
     */
    private void getQuteData() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpRequest.getInfo(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // If data cannot be read, nothing is filled and the codes stay empty until
                    // suggestions are picked.
                    JSONObject data = new JSONObject(responseObj.toString()).getJSONObject("data");
                    // Both flags go off before the fields are filled, so the watchers keep the
                    // loaded codes and send no searches.
                    isBankSwitch = false;
                    isPaySwitch = false;
                    b_number.setText(data.getString("cardNo"));
                    bank_code_ed.setText(data.getString("bankName"));
                    bankSite_tv.setText(data.getString("branchName"));
                    bankName = data.getString("bankName");
                    bankCode = data.getString("bankCode");
                    payCode = data.getString("cnapsCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The flags are restored after the try, so they come back on even when a key is
                // missing partway and the fields are left partly filled.
                isBankSwitch = true;
                isPaySwitch = true;
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    /**
     * 输入即搜索：银行（getQueryBankCode）或所选银行的支行（getQuerySubBankCod）
     */
    private class SearchWatcher implements TextWatcher {
        /**
         * Chooses the field's flag, the code it clears, the endpoint, and which list and adapter
         * the results replace.
         */
        private final boolean bank;

        SearchWatcher(boolean bank) {
            this.bank = bank;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString().trim();
            // The flag check comes first, so programmatic text changes keep their code. Any user
            // edit then clears the code, even when the text ends empty, so edited text is never
            // submitted with an earlier code.
            if (bank ? !isBankSwitch : !isPaySwitch) {
                return;
            }
            if (bank) {
                bankCode = "";
            } else {
                payCode = "";
            }
            // An empty field sends no query and leaves the old suggestions in place.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            RequestParams params = new RequestParams();
            params.put("filter", key);
            if (!bank) {
                // bankName holds the loaded or last picked bank; editing the bank text clears only
                // bankCode, not bankName.
                params.put("bankName", bankName);
            }
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        // Both endpoints are read from the same data.bankCode array; the bean type
                        // decides which fields are mapped.
                        String list = new JSONObject(responseObj.toString()).getJSONObject("data").getJSONArray("bankCode").toString();
                        if (bank) {
                            // Each response replaces the list and the adapter. The click listeners
                            // index these fields, so a tap reads from the latest results.
                            addressNewBeanList = new Gson().fromJson(list, new TypeToken<List<AddressNewBean>>() {
                            }.getType());
                            addressNewAdapter = new AddressNewAdapter(ZFTEditBankCardActivity.this, addressNewBeanList);
                            bankListView.setAdapter(addressNewAdapter);
                        } else {
                            payNewBeanList = new Gson().fromJson(list, new TypeToken<List<PayCodeBean>>() {
                            }.getType());
                            payNewAdapter = new PayNewAdapter(ZFTEditBankCardActivity.this, payNewBeanList);
                            zhListView.setAdapter(payNewAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    Failuer(failuer.getEcode(), failuer.getEmsg());
                }
            };
            if (bank) {
                HttpRequest.getQueryBankCode(params, "", callback);
            } else {
                HttpRequest.getQuerySubBankCod(params, "", callback);
            }
        }
    }
}
