/*
 * Edits the settlement bank account of a merchant record that arrives as the "ldBean" extra. The
 * screen fills in three linked choices in order: a province and city picked through
 * WxEBProvinceView, which shows the data postProvince loads and sends the choice to
 * setSelectAdrCallback; a bank name typed into bank_name_ed, with matches listed by getBankCode;
 * and a branch typed into bank_type, searched by getPayCode only once a region and a bank are both
 * set. Changing the region or the bank clears the branch. Submit checks the fields and posts the
 * merchant id, region code, branch, account number and bank.
 */
package com.example.shunkapos.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.demo.demobean.MCityBean;
import com.example.shunkapos.demo.demobean.MProvinceBean;
import com.example.shunkapos.merchanthomeadapter.AddressNewAdapter;
import com.example.shunkapos.merchanthomeadapter.PayNewAdapter;
import com.example.shunkapos.merchanthomebean.AddressNewBean;
import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.example.shunkapos.merchanthomebean.PayCodeBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.views.MyListView;
import com.example.shunkapos.wxapi.model.WxEBProvinceView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WxEditBankActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private LinearLayout iv_back;
    private TextView bank_address_tv;
    private WxEBProvinceView provinceView;
    /**
     * BankCity and procieaName hold the city and province names from the picker; both are sent
     * with the branch search, and BankCity must be set before submit.
     */
    private String BankCity,procieaName;
    private Button subMint_btn;
    /**
     * Loaded in initData from the "ldBean" extra; it supplies the account number shown and the
     * merchant id used on submit.
     */
    private ChannelListBean.wxPosIncoming ldBean;
    private String storeId = "";
    private EditText ban_num_ed,bank_name_ed,bank_type;
    private MyListView bankListView,payListView;
    /**
     * Set to false while a picked bank name is written into bank_name_ed, so that bankWatcher does
     * not start a new search for the name just chosen.
     */
    private boolean isBankSwitch = true;
    private List<AddressNewBean>addressNewBeanList = new ArrayList<>();
    private AddressNewAdapter addressNewAdapter;
    /**
     * bank_names is the bank picked from bankListView and gates the branch search; settleCardBank
     * is the picked branch, sent as "bankName" and required by submit; both reset to null when the
     * region or bank changes.
     */
    private String  settleCardBank,bank_names,interBankNo;
    /**
     * Serves the branch field as isBankSwitch serves the bank field: it blocks payWatcher while a
     * picked branch is written into bank_type.
     */
    private boolean isPaySwitch = true;
    private List<PayCodeBean>payNewBeanList = new ArrayList<>();
    private PayNewAdapter payNewAdapter;
    /**
     * Empty until a region is picked; onBranchTextChanged treats "" as no region chosen.
     */
    private String bankAddressCode="";
    @Override
    protected int getLayoutId() {
        // The status bar colour is set here, as a side step of supplying the layout.
        statusBarConfig(R.color.merchants_color_new,false).init();
        return R.layout.wx_edit_bank_activity;
    }

    @Override
    protected void initView() {
        // The picker is given this activity twice, as its context and as its receiver.
        provinceView = new WxEBProvinceView(this,this);
        ban_num_ed = findViewById(R.id.ban_num_ed);
        iv_back = findViewById(R.id.iv_back);
        bank_address_tv = findViewById(R.id.bank_address_tv);
        bank_name_ed = findViewById(R.id.bank_name_ed);
        bank_type = findViewById(R.id.bank_type);
        subMint_btn = findViewById(R.id.subMint_btn);
        bankListView = findViewById(R.id.bankListView);
        payListView = findViewById(R.id.payListView);

    }

    @Override
    protected void initListener() {
       iv_back.setOnClickListener(this);
       bank_address_tv.setOnClickListener(this);
       subMint_btn.setOnClickListener(this);
       bank_name_ed.addTextChangedListener(bankWatcher);
        bank_type.addTextChangedListener(payWatcher);
        bankListView.setOnItemClickListener(this);
        // Picking a branch stores its name and number, then clears the list. The flag stays false
        // during setText so the text change does not search again.
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isPaySwitch = false;
                bank_type.setText(payNewBeanList.get(position).getBankName());
                settleCardBank = payNewBeanList.get(position).getBankName();
                interBankNo = payNewBeanList.get(position).getBankNo();
                payNewAdapter.clear();
                isPaySwitch = true;
            }
        });
    }

    @Override
    protected void initData() {
        // The extra must be present, because the next line calls a method on the record.
        ldBean = (ChannelListBean.wxPosIncoming) getIntent().getSerializableExtra("ldBean");
        ban_num_ed.setText(ldBean.getAccountNumber());
        // The merchant id replaces the empty default and is sent as "subMchid" on submit.
        storeId = ldBean.getSubMchid();
    }


    TextWatcher bankWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit that leaves non-blank text starts a new bank search, unless the text is
            // being set from a list pick.
            if(!TextUtils.isEmpty(bank_name_ed.getText().toString().trim())&&isBankSwitch){
             getBankCode(bank_name_ed.getText().toString().trim());
            }
        }
    };

    TextWatcher payWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
           // Every branch edit goes through the check below, including the edits made by
           // setText("") when the region or bank changes.
           onBranchTextChanged();
        }
    };

    /*支行只有在已选地区和银行后才查询，否则清空输入*/
    private void onBranchTextChanged(){
        // Example: if the user types into the branch field before choosing a region,
        // bankAddressCode is still "", so the text is cleared and no request is sent.
        if(!bankAddressCode.equals("")&& !TextUtils.isEmpty(bank_names)){
            if(!TextUtils.isEmpty(bank_type.getText().toString().trim())&& isPaySwitch){
                getPayCode(bank_type.getText().toString().trim());
            }
        }else if(bank_type.length() > 0){
            // 仅在有内容时清空，避免再次触发监听
            bank_type.setText("");
        }
    }

    /**
     * The branch search is limited by the chosen bank, province and city; inputSub is the typed
     * text.
     */
    private void getPayCode(String inputSub){
        RequestParams params = new RequestParams();
        params.put("inputSub",inputSub);
        params.put("bankName",bank_names);
        params.put("province",procieaName);
        params.put("city",BankCity);
        HttpRequest.getQuerySubBankCod(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try{
                    JSONObject obj = new JSONObject(responseObj.toString());
                    JSONObject data = obj.getJSONObject("data");
                    // The nested "bankCode" array inside "data" is turned back into a string so
                    // Gson can map it to a list.
                    payNewBeanList= gson.fromJson(data.getJSONArray("bankCode").toString(),new TypeToken<List<PayCodeBean>>(){}.getType());
                    // Each reply replaces both the list and the adapter, so the positions that
                    // payListView's click listener reads always match the rows shown.
                    payNewAdapter = new PayNewAdapter(WxEditBankActivity.this,payNewBeanList);
                    payNewAdapter.notifyDataSetChanged();
                    payListView.setAdapter(payNewAdapter);

                }catch (JSONException e){
                    // A malformed reply is only logged, and the branch list keeps its earlier
                    // content.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Failuer(e.getEcode(), e.getEmsg());
            }
        });
    }
    /*获取银行名称*/
    private void getBankCode(String filter){
      RequestParams params = new RequestParams();
      params.put("filter",filter);
      HttpRequest.getQueryBankCode(params, "", new ResponseCallback() {
          @Override
          public void onSuccess(Object responseObj) {
            Gson gson = new GsonBuilder().serializeNulls().create();
              try{
                  JSONObject obj = new JSONObject(responseObj.toString());
                  JSONObject data = obj.getJSONObject("data");
                  addressNewBeanList = gson.fromJson(data.getJSONArray("bankCode").toString(),new TypeToken<List<AddressNewBean>>(){}.getType());
                  addressNewAdapter = new AddressNewAdapter(WxEditBankActivity.this,addressNewBeanList);
                  addressNewAdapter.notifyDataSetChanged();
                  bankListView.setAdapter(addressNewAdapter);

              }catch (JSONException e){
                  // A malformed reply is only logged, and the bank list keeps its earlier content.
                  e.printStackTrace();
              }
          }

          @Override
          public void onFailure(OkHttpException e) {
            Failuer(e.getEcode(), e.getEmsg());
          }
      });
    }
    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.iv_back:
               finish();
               break;
           case R.id.bank_address_tv:
               // The picker opens on every tap, even after a region has already been chosen.
               provinceView.showCityPicker();
               break;
           case R.id.subMint_btn:
               // The checks run in field order and stop at the first one that fails, so the user
               // sees only one message at a time.
               if(TextUtils.isEmpty(ban_num_ed.getText().toString().trim())){
                   showToast(3,"请输入银行卡卡号");
                   return;
               }
               if(TextUtils.isEmpty(BankCity)){
                   showToast(3,"请选择开户省市");
                   return;
               }
               if(TextUtils.isEmpty(bank_name_ed.getText().toString().trim())){
                   showToast(3,"请输入开户银行");
                   return;
               }
               // settleCardBank is set only by tapping a row in the branch list, so typing a
               // branch name alone does not pass this check.
               if(TextUtils.isEmpty(settleCardBank)){
                   showToast(3,"请输入所属支行");
                   return;
               }
               subMint();
               break;
       }



    }

    /**
     * level 0 loads provinces and 1 loads cities into provinceView. For any other value the
     * reply is fetched but not used. Here "data" is a top-level array, unlike the bank queries.
     */
    public void postProvince(String adrParentCode, String type, final int level) {
        RequestParams params = new RequestParams();
        params.put("adrParentCode",adrParentCode);
        params.put("adrType",type);
        HttpRequest.postAdrCode(params, "", new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
              Gson gson = new GsonBuilder().serializeNulls().create();
                try{
                    JSONObject obj = new JSONObject(responseObj.toString());
                    /*省*/
                    if(level==0){
                      // postProvince reads "data" as an array from the top-level object; a reply
                      // in the shape the bank queries use would throw here and only be logged.
                      List<MProvinceBean> dataBeanList =  gson.fromJson(obj.getJSONArray("data").toString(),new TypeToken<List<MProvinceBean>>(){}.getType());
                      provinceView.setTitleData(dataBeanList);
                      /*市*/
                    }else if(level==1){
                        List<MCityBean> dataBeanList =  gson.fromJson(obj.getJSONArray("data").toString(),new TypeToken<List<MCityBean>>(){}.getType());
                        provinceView.setTwoLabelData(dataBeanList);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Failuer(e.getEcode(), e.getEmsg());
            }
        });
    }

    /**
     * title is the province name, bankCity the city and bCode the region code. For province "A"
     * and city "B" the field shows "A-B".
     */
    public void setSelectAdrCallback(String title, String bankCity, String bCode) {
        bank_address_tv.setText(title+"-"+bankCity);
        BankCity = bankCity;
        procieaName = title;
        bankAddressCode = bCode;
        // 支行随地区变化，需重新选择
        bank_type.setText("");
        // With the branch reset to null, submit refuses until a branch is picked again for the new
        // region.
        settleCardBank = interBankNo = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag is true again by the end of the method, so later typing searches as usual.
        isBankSwitch = false;
        bank_name_ed.setText(addressNewBeanList.get(position).getName());
        bank_names = addressNewBeanList.get(position).getName();
        // 支行随开户银行变化，需重新选择
        bank_type.setText("");
        settleCardBank = interBankNo = null;
        // The list is cleared after the choice so it closes; the picked name stays in bank_names.
        addressNewAdapter.clear();
        isBankSwitch = true;
    }
    /**
     * Sends the edit with the loading dialog shown. The dialog is dismissed on both outcomes, and
     * on success the screen just closes.
     */
    private void subMint(){
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("subMchid",storeId);
        params.put("bankAddressCode",bankAddressCode);
        // "bankName" carries the branch name, while the bank itself goes under "accountBank"
        // below.
        params.put("bankName",settleCardBank);
        params.put("accountNumber",ban_num_ed.getText().toString().trim());
        params.put("accountBank",bank_names);
        HttpRequest.getWxEditBank(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                finish();
            }

            @Override
            public void onFailure(OkHttpException e) {
                loadDialog.dismiss();
                Failuer(e.getEcode(), e.getEmsg());
            }
        });


    }
}
