/*
 * Collects the first page of a merchant application and passes it as Intent extras to
 * TongLianQuoteActivity02. The page covers names, service phone, merchant nature, licence details
 * with two expiry dates, the legal person's ID and a registered address. initView requests the
 * nature dictionary, and the options picker is built only when that reply is parsed, so the nature
 * field cannot be picked until then. Typing in the address box queries area codes into a
 * suggestion list, and tapping a row stores the code that validation requires. A chosen licence
 * photo is compressed with Luban, and the compressed file's path is kept as licenseUrl.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.merchanthomeadapter.AddressNewAdapter;
import com.example.shunkapos.merchanthomebean.AddressNewBean;
import com.example.shunkapos.merchanthomebean.TindustryBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.TimeUtils;
import com.example.shunkapos.utils.Utility;
import com.example.shunkapos.views.MyListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * @描述： 通联进件第一步
 **/
public class TongLianQuoteActivity01 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout iv_back,no_personal_linear;
    private Button nextOne;
    private TextView tl_nature_tv,tl_credit_year_tv,tl_legalidexpire_tv;
    private OptionsPickerView reasonPicker;
    private MyListView addListView;
    private SimpleDraweeView business_license_simple;
    /**
     * creditcodeexpire and legalidexpire are set only by the date picker, and licenseUrl only by
     * the compression callback. All three stay null until then, which the next-step checks treat
     * as empty.
     */
    private String creditcodeexpire,legalidexpire,licenseUrl;
    private EditText tl_merchant_name_ed,tl_short_name_ed,tl_service_phone_ed,
                     tl_business_license_ed,tl_credit_code_ed,tl_legal_ed,
                     tl_legalidno_ed,tl_address_ed;
    /**
     * Code of the merchant nature picked in reasonPicker, null until a choice is made. The value
     * "4" hides the licence section and skips its checks.
     */
    private String tl_nature_id;
    /** The open step, closed by TongLianQuoteActivity03 once the application is sent. */
    public static TongLianQuoteActivity01 instance = null;
    /**
     * Replaced as a whole by the parsed dictionary reply, and the same list instance is handed to
     * the picker.
     */
    private List<TindustryBean> list = new ArrayList<>();
    private String addressCode = "";    //地址补全code
    /**
     * Replaced on every address reply. Row positions from addListView index into it, so it must be
     * the list the current adapter was built from.
     */
    private List<AddressNewBean> addressNewBeanList = new ArrayList<>();
    private AddressNewAdapter addressNewAdapter;
    /**
     * False only while onItemClick writes a chosen suggestion into the address box. This stops
     * that setText from clearing addressCode or starting another query.
     */
    private boolean isSwitch = true;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new,false).init();
        return R.layout.tonglian_quote_activity01;
    }

    @Override
    protected void initView() {
        // Publishes the running screen through the static field so another step can reach it.
        instance = this;
        tl_nature_tv = findViewById(R.id.tl_nature_tv);
        iv_back = findViewById(R.id.iv_back);
        no_personal_linear = findViewById(R.id.no_personal_linear);
        tl_credit_year_tv = findViewById(R.id.tl_credit_year_tv);
        tl_legalidexpire_tv = findViewById(R.id.tl_legalidexpire_tv);
        tl_address_ed = findViewById(R.id.tl_address_ed);
        nextOne = findViewById(R.id.nextOne);
        addListView = findViewById(R.id.addListView);
        business_license_simple = findViewById(R.id.business_license_simple);
        tl_merchant_name_ed = findViewById(R.id.tl_merchant_name_ed);
        tl_short_name_ed = findViewById(R.id.tl_short_name_ed);
        tl_service_phone_ed = findViewById(R.id.tl_service_phone_ed);
        tl_business_license_ed = findViewById(R.id.tl_business_license_ed);
        tl_credit_code_ed = findViewById(R.id.tl_credit_code_ed);
        tl_legal_ed = findViewById(R.id.tl_legal_ed);
        tl_legalidno_ed = findViewById(R.id.tl_legalidno_ed);
        // Runs asynchronously, and reasonPicker stays null until the reply is parsed.
        getDictionary();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tl_nature_tv.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tl_credit_year_tv.setOnClickListener(this);
        tl_legalidexpire_tv.setOnClickListener(this);
        nextOne.setOnClickListener(this);
        business_license_simple.setOnClickListener(this);
        tl_address_ed.addTextChangedListener(addressWatcher);
        addListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.business_license_simple:
                int requestCode = 21;
                // selectPicture(false) opens the selector, and the chosen picture comes back in
                // onActivityResult under the extra picture_result.
                PictureSelector.create(TongLianQuoteActivity01.this, requestCode)
                        .selectPicture(false);
                break;
            case R.id.nextOne:
                Intent intent = new Intent(TongLianQuoteActivity01.this,TongLianQuoteActivity02.class);
                // Checks run in screen order and stop at the first empty value, so each tap shows
                // at most one toast.
                if(TextUtils.isEmpty(tl_merchant_name_ed.getText().toString().trim())){
                    showToast(2,"请输入商户名称");
                    return;
                }
                if(TextUtils.isEmpty(tl_short_name_ed.getText().toString().trim())){
                    showToast(2,"请输入商户简称");
                    return;
                }
                if(TextUtils.isEmpty(tl_service_phone_ed.getText().toString().trim())){
                    showToast(2,"请输入客服电话");
                    return;
                }
                if(TextUtils.isEmpty(tl_nature_id)){
                    showToast(2,"请选择商户性质");
                    return;
                }
                // Nature code "4" skips the four licence checks: code "4" with an empty licence
                // name still proceeds. Any other code requires the licence name, credit code, its
                // expiry and a compressed photo.
                if(!tl_nature_id.equals("4")){
                    if(TextUtils.isEmpty(tl_business_license_ed.getText().toString().trim())){
                        showToast(2,"请输入营业执照名称");
                        return;
                    }
                    if(TextUtils.isEmpty(tl_credit_code_ed.getText().toString().trim())){
                        showToast(2,"请输入统一社会信用代码证");
                        return;
                    }
                    if(TextUtils.isEmpty(creditcodeexpire)){
                        showToast(2,"请选择社会信用代码证有效期");
                        return;
                    }
                    if(TextUtils.isEmpty(licenseUrl)){
                        showToast(2,"请上传营业执照图片");
                        return;
                    }
                }
                if(TextUtils.isEmpty(tl_legal_ed.getText().toString().trim())){
                    showToast(2,"请输入法人姓名");
                    return;
                }
                if(TextUtils.isEmpty(tl_legalidno_ed.getText().toString().trim())){
                    showToast(2,"请输入法人代表证件号");
                    return;
                }
                if(TextUtils.isEmpty(legalidexpire)){
                    showToast(2,"请选择法人身份证有效期");
                    return;
                }
                // addressCode is non-empty only after a suggestion row is tapped, since a typed
                // edit clears it, so free text alone stops here.
                if(TextUtils.isEmpty(addressCode)){
                    showToast(2,"请输入正确注册地址");
                    return;
                }
                // Licence extras are sent even when nature "4" skipped them, and they may then be
                // empty strings or null.
                intent.putExtra("merchantname",tl_merchant_name_ed.getText().toString().trim());
                intent.putExtra("shortname",tl_short_name_ed.getText().toString().trim());
                intent.putExtra("servicephone",tl_service_phone_ed.getText().toString().trim());
                intent.putExtra("comproperty",tl_nature_id);
                intent.putExtra("corpbusname",tl_business_license_ed.getText().toString().trim());
                intent.putExtra("creditcode",tl_credit_code_ed.getText().toString().trim());
                intent.putExtra("creditcodeexpire",creditcodeexpire);
                intent.putExtra("legal",tl_legal_ed.getText().toString().trim());
                intent.putExtra("legalidno",tl_legalidno_ed.getText().toString().trim());
                intent.putExtra("legalidexpire",legalidexpire);
                intent.putExtra("address",addressCode);
                intent.putExtra("licenseUrl",licenseUrl);
                startActivity(intent);
                break;
            case R.id.tl_credit_year_tv:
                // Type 1 stores the date into creditcodeexpire, and any other type stores it into
                // legalidexpire.
                selectTime(tl_credit_year_tv,1);
                break;
            case R.id.tl_legalidexpire_tv:
                selectTime(tl_legalidexpire_tv,2);
                break;
            case R.id.tl_nature_tv:
                // 字典未加载完成时选择器尚未创建
                if (reasonPicker != null) {
                    reasonPicker.show();
                }
                break;
        }
    }

    //商户类型
    private void initMerReason(final List<TindustryBean> list ,final TextView textView) {
        // Only the first column is used, and options1 indexes into the same list given to
        // setPicker below.
        reasonPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                textView.setText(list.get(options1).getName());
                tl_nature_id = list.get(options1).getCode();
                // Hiding no_personal_linear matches the validation rule, where code "4" needs no
                // licence fields; every other code shows them again.
                if(tl_nature_id.equals("4")){
                    no_personal_linear.setVisibility(View.GONE);
                }else {
                    no_personal_linear.setVisibility(View.VISIBLE);
                }
            }
        }).setTitleText("请选择商户性质")
                .setContentTextSize(17)
                .setTitleSize(17)
                .setSubCalSize(16)
                .build();
        // The picker shows each TindustryBean through the library's item display, while the chosen
        // bean's name and code are read back in the listener.
        reasonPicker.setPicker(list);
    }

    //选择时间
    private void selectTime(final TextView text , final int type){
        // The same TimeUtils.getTimes string is stored and shown, so the extra passed on matches
        // the visible label.
        TimePickerBuilder builder = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (type == 1){
                    creditcodeexpire = TimeUtils.getTimes(date);
                }else {
                    legalidexpire = TimeUtils.getTimes(date);
                }
                text.setText(TimeUtils.getTimes(date));
            }
        });
        // The flags show only the year, month and day wheels, and the hour, minute and second
        // labels apply to hidden wheels.
        builder.setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build()
                .show();
    }

    /**
     * 获取商户性质字典
     */
    private void getDictionary() {
        RequestParams params = new RequestParams();
        HttpRequest.getDictionary(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                JSONObject jsonObject = null;
                try {
                    // Expects data.comproperty as an array. A missing key throws JSONException,
                    // which is only printed, leaving reasonPicker null and the nature tap doing
                    // nothing.
                    jsonObject = new JSONObject(
                            responseObj.toString()).getJSONObject("data");
                    list = gson.fromJson(
                            jsonObject.getJSONArray("comproperty").toString(),
                            new TypeToken<List<TindustryBean>>() {
                            }.getType());
                    // Builds the picker on the fresh list, and a later reply would rebuild it over
                    // its own list.
                    initMerReason(list,tl_nature_tv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException error) {
                // Failure details go to the shared Failuer handler, and the picker is not built.
                Failuer(error.getEcode(), error.getEmsg());
            }
        });
    }

    TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A typed change drops the picked code until a suggestion is picked again.
            if (isSwitch) {
                // Example: after a suggestion sets addressCode, deleting one character clears it
                // and sends a new query with the shorter text.
                addressCode = "";
            }
            // A blank or whitespace-only box sends no request. Each other edit sends one request,
            // with the trimmed text as filter.
            if (!TextUtils.isEmpty(tl_address_ed.getText().toString().trim()) && isSwitch){
                getAddress(tl_address_ed.getText().toString().trim());
            }
        }
    };

    /**
     * 地址联网查询
     * @param address
     */
    private void getAddress(String address) {
        RequestParams params = new RequestParams();
        params.put("filter",address);
        HttpRequest.getQueryAreaCode(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(
                            responseObj.toString()).getJSONObject("data");
                    // Expects data.areaCode as an array. On JSONException the previous list and
                    // adapter stay in place.
                    addressNewBeanList = gson.fromJson(
                            jsonObject.getJSONArray("areaCode").toString(),
                            new TypeToken<List<AddressNewBean>>() {
                            }.getType());
                    // Each reply builds a new adapter over the freshly parsed list, keeping
                    // adapter rows and addressNewBeanList indexes aligned.
                    addressNewAdapter = new AddressNewAdapter(TongLianQuoteActivity01.this,addressNewBeanList);
                    addressNewAdapter.notifyDataSetChanged();
                    addListView.setAdapter(addressNewAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(OkHttpException error) {
                // On failure the previous suggestions remain, and addressCode keeps whatever value
                // the last edit left.
                Failuer(error.getEcode(), error.getEmsg());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // setText fires afterTextChanged synchronously. With isSwitch false, the watcher neither
        // clears the code nor queries again, and the flag is restored right after.
        isSwitch = false;
        tl_address_ed.setText(addressNewBeanList.get(i).getName());
        // The code is read from the same row whose name was written into the box, so the text and
        // code describe one suggestion.
        addressCode = addressNewBeanList.get(i).getCode();
        // Empties the suggestion list once a choice is made, so repeated taps cannot pick a stale
        // row.
        addressNewAdapter.clear();
        isSwitch = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result carrying data is treated as the picture result, whatever requestCode it
        // arrives with.
        if (data != null){
            PictureBean pictureBean = data.getParcelableExtra("picture_result");
            Luban.with(this)
                    .load(pictureBean.getPath())                     //传人要压缩的图片
                    .ignoreBy(100)                                  //忽略不压缩图片的大小
                    .setTargetDir(Utility.getPath())                  //设置压缩后文件存储位置
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Returns false for empty paths and gif files, so those are not
                            // compressed. For example, "a.GIF" is lowercased and matches ".gif".
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // licenseUrl is set only after compression succeeds, so tapping next
                            // while compression runs still reports the photo as missing.
                            licenseUrl = file.getPath();
                            business_license_simple.setImageBitmap(BitmapFactory.decodeFile(licenseUrl));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure licenseUrl and the preview keep their previous values, so
                            // an earlier successful photo still counts.
                            showToast(3, "图片压缩失败！请重新选择图片");
                        }
                    }).launch();    //启动压缩
        }
    }
}
