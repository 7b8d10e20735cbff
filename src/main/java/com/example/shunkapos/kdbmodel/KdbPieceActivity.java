/*
 * Runs a merchant sign-up form for a POS terminal. The user enters the terminal SN, picks a fee
 * rate, a region, dates and settlement options, and fills three photo grids for the ID card, the
 * settlement account and the business licence. On submit the form is validated, the SN is checked
 * with the server, and the whole record is posted. Photos come from the picture selector (after
 * compression) or from OCR scanning, which also prefills fields through confirmation dialogs; each
 * captured photo goes to uploadImageView.upload, whose onResult stores the remote URL that
 * submission requires. The busNature intent extra switches between the business and personal
 * layouts, and a single location fix supplies the coordinates sent with the record.
 */
package com.example.shunkapos.kdbmodel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.shunkapos.R;
import com.example.shunkapos.adapter.NewMerchantsGridViewAdapter;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.newprojectview.PicImageActivity;
import com.example.shunkapos.newprojectview.bean.ImageGridBean;
import com.example.shunkapos.newprojectview.bean.NewCityBean;
import com.example.shunkapos.newprojectview.bean.NewDistrictBean;
import com.example.shunkapos.newprojectview.bean.NewProvinceBean;
import com.example.shunkapos.newprojectview.bean.NewRateBean;
import com.example.shunkapos.newprojectview.model.ProvinceModel;
import com.example.shunkapos.utils.CustomConfigUtil;
import com.example.shunkapos.utils.ImageConvertUtil;
import com.example.shunkapos.utils.TimeUtils;
import com.example.shunkapos.utils.Utility;
import com.example.shunkapos.utils.Utils;
import com.example.shunkapos.views.MyDialog1;
import com.example.shunkapos.views.MyDialog3;
import com.example.shunkapos.views.MyGridView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.entity.BankCardOcrResult;
import com.tencent.ocr.sdk.entity.IdCardOcrResult;
import com.tencent.ocr.sdk.entity.OcrProcessResult;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity implements the click, region-picker, grid-click and upload-result callbacks itself,
 * so ProvinceModel, the ImageGridAdapter1 instances and KdbUploadImageView all report back into
 * this activity's fields.
 */
public class KdbPieceActivity extends BaseActivity implements View.OnClickListener, ProvinceModel.ProvinceListener,
        ImageGridAdapter1.OnImageClickListener, KdbUploadImageView.onResultListener {
    private LinearLayout iv_back;
    private TextView kdb_feilv_tv, kdb_mcc_tv, tvm1, kdb_st_tv61, kdb_st_tv6, kdb_start_time,
            kdb_end_time, kdb_licence_start_time, kdb_licence_end_time,
            kdb_settle_type_tv, kdb_user_type_tv, kdb_province_tv, kdb_st_tvn_1;
    private View line_mcc_v3, view_st_line5, view_st_line3, view_st_line41;
    private EditText kdb_pos_num_ed, kdb_idName_ed, kdb_phone_ed,
            kdb_address_ed, kdb_licence_name_ed, kdb_licence_num_ed,
            kdb_bank_phone_ed, kdb_bank_name_ed, kdb_settle_name_ed,
            kdb_bank_num_ed, kdb_settle_no_ed, kdb_card_number_ed;
    private Button submit_bt;
    /**
     * Three photo grids: kdb_grid_view holds the ID card, kdb_st_grid_view the settlement
     * documents and kdb_bs_grid_view the business documents.
     */
    private MyGridView kdb_grid_view, kdb_st_grid_view, kdb_bs_grid_view;
    /**
     * Each adapter is registered with a grid kind: 0 for ID, 1 for settlement, 2 for business.
     * That kind comes back as the type argument of onItemClick. imageGridAdapter2 is replaced
     * every time settleShowData rebuilds its list.
     */
    private ImageGridAdapter1 imageGridAdapter, imageGridAdapter2, imageGridAdapter3;
    /**
     * ID slots in the order front, back, hand-held photo. subMintData and revealResult address
     * them by these indices.
     */
    private List<ImageGridBean> imageBeanList = new ArrayList<>();
    /**
     * Settlement slots stay empty until settleShowData fills them. They then hold either the bank
     * card photo alone, or the bank card, the settler's ID front and back, and the authorization
     * letter.
     */
    private List<ImageGridBean> imageBeanList2 = new ArrayList<>();
    /**
     * Business slots in the order licence, cash desk, premises, shop front. They match indices 0
     * to 3 as read in subMintData.
     */
    private List<ImageGridBean> imageBeanList3 = new ArrayList<>();
    /**
     * busNature comes from the intent, where "1" or "2" selects the business layout. settAccMark
     * is "0" for corporate and "1" for private settlement. legalpersonIsSett is "0" when the legal
     * person settles and "1" otherwise. The date strings come from the time picker or the ID OCR
     * dialog. The region fields stay null until setSelectAdrCallback runs.
     */
    private String busNature = "", settAccMark = "", legalpersonIsSett = "", rateId = "", idStartTime = "", idEndTime = "",
            busStartTime = "", busEndTime = "", cityName, provinceName, areaName, cityNo, areaNo, provinceNo;
    /**
     * The order of these lists matters: initReason branches on the picked index, so index 0 must
     * stay corporate / legal person and index 1 private / non-legal person.
     */
    private List<String> settleList = new ArrayList<>();
    private List<String> usTypeList = new ArrayList<>();
    private ProvinceModel provinceModel;
    private PopupWindow popWindow;
    private View popView;
    private ConstraintLayout kdb_settle_detail_constraint, kdb_bs_layout;
    private NewMerchantsGridViewAdapter madapter;
    private List<NewRateBean> rateBeans = new ArrayList<>();
    private KdbUploadImageView uploadImageView;
    /**
     * Holds the bank card image last decoded by revealBankResult, or null when the OCR result
     * carried no image.
     */
    private Bitmap bitmap;
    //定位
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Longitude and Latitude stay empty strings until a successful fix and are sent as they are.
     * locationError keeps the last failure text. mcccode is set only by the industry picker.
     */
    private String Longitude = "", Latitude = "", locationError = "", mcccode = "";
    /**
     * initReason rebuilds this picker on every tap of the settlement or account type row, so it
     * always shows the list of the row that was tapped.
     */
    private OptionsPickerView reasonPicker;
    private List<MerchMccBean> merchMccBeans = new ArrayList<>();
    /**
     * Stays null until getProfession's response arrives, which is why the MCC click checks for
     * null.
     */
    private OptionsPickerView mccPicker;

    @Override
    protected int getLayoutId() {
        // The status bar is styled here because this hook runs as part of the base activity's
        // setup, before the views are looked up.
        statusBarConfig(R.color.new_theme_color, false).init();
        return R.layout.kdb_spper_activity1;
    }

    @Override
    protected void initView() {
        // The OCR SDK has to be initialised before any scan in getIDCardIn, getIDCardOn or
        // getBankOcr, and onDestroy releases it again.
        initSdk(getSecretId(), getSecretKey());
        // The uploader receives the same credentials plus a bucket name, and reports each finished
        // upload through onResult with the slot index, the kind code and the remote path.
        uploadImageView = new KdbUploadImageView(this, getSecretId(), getSecretKey(), getBucketName(), this);
        submit_bt = findViewById(R.id.submit_bt);
        iv_back = findViewById(R.id.iv_back);
        kdb_pos_num_ed = findViewById(R.id.kdb_pos_num_ed);
        kdb_feilv_tv = findViewById(R.id.kdb_feilv_tv);
        kdb_mcc_tv = findViewById(R.id.kdb_mcc_tv);
        line_mcc_v3 = findViewById(R.id.line_mcc_v3);
        tvm1 = findViewById(R.id.tvm1);
        kdb_bs_layout = findViewById(R.id.kdb_bs_layout);
        kdb_bs_grid_view = findViewById(R.id.kdb_bs_grid_view);
        kdb_licence_name_ed = findViewById(R.id.kdb_licence_name_ed);
        kdb_licence_num_ed = findViewById(R.id.kdb_licence_num_ed);
        kdb_licence_start_time = findViewById(R.id.kdb_licence_start_time);
        kdb_licence_end_time = findViewById(R.id.kdb_licence_end_time);
        kdb_settle_type_tv = findViewById(R.id.kdb_settle_type_tv);
        kdb_bank_phone_ed = findViewById(R.id.kdb_bank_phone_ed);
        kdb_settle_name_ed = findViewById(R.id.kdb_settle_name_ed);
        kdb_user_type_tv = findViewById(R.id.kdb_user_type_tv);
        kdb_st_grid_view = findViewById(R.id.kdb_st_grid_view);
        kdb_bank_num_ed = findViewById(R.id.kdb_bank_num_ed);
        kdb_st_tv6 = findViewById(R.id.kdb_st_tv6);
        kdb_st_tv61 = findViewById(R.id.kdb_st_tv61);
        kdb_settle_no_ed = findViewById(R.id.kdb_settle_no_ed);
        view_st_line5 = findViewById(R.id.view_st_line5);
        view_st_line41 = findViewById(R.id.view_st_line41);
        kdb_settle_detail_constraint = findViewById(R.id.kdb_settle_detail_constraint);
        kdb_grid_view = findViewById(R.id.kdb_grid_view);
        kdb_idName_ed = findViewById(R.id.kdb_idName_ed);
        kdb_card_number_ed = findViewById(R.id.kdb_card_number_ed);
        kdb_start_time = findViewById(R.id.kdb_start_time);
        kdb_end_time = findViewById(R.id.kdb_end_time);
        kdb_phone_ed = findViewById(R.id.kdb_phone_ed);
        kdb_province_tv = findViewById(R.id.kdb_province_tv);
        kdb_address_ed = findViewById(R.id.kdb_address_ed);
        kdb_st_tv61 = findViewById(R.id.kdb_st_tv61);
        kdb_st_tv6 = findViewById(R.id.kdb_st_tv6);
        kdb_bank_name_ed = findViewById(R.id.kdb_bank_name_ed);
        view_st_line3 = findViewById(R.id.view_st_line3);
        kdb_st_tvn_1 = findViewById(R.id.kdb_st_tvn_1);
        //判断是否开启定位
        if (Utils.isLocServiceEnable(this)) {
            initLocation();
            startLocation();
        } else {
            // Without location service the form cannot be used, because the dialog's only button
            // finishes the activity.
            isDialog("请您设置位置权限在进行报件！");
        }
        // The rate list is fetched at startup so the rate dialog has entries. Tapping the rate row
        // before the reply arrives shows whatever rateBeans holds at that moment, initially an
        // empty list.
        posRate();
        provinceModel = new ProvinceModel(this, this);
        settleList.add("对公");
        settleList.add("对私");
        usTypeList.add("法人");
        usTypeList.add("非法人");
        // Read without a default, so the caller must always supply this extra; every later branch
        // compares it against "1" and "2".
        busNature = getIntent().getStringExtra("busNature");
        if (busNature.equals("1") || busNature.equals("2")) {
            // Business layout. The industry list is loaded and the MCC row shown. The settlement
            // block stays hidden and its grid empty until a settlement type is chosen in
            // initReason.
            getProfession();
            kdb_bs_layout.setVisibility(View.VISIBLE);
            kdb_settle_detail_constraint.setVisibility(View.GONE);
            line_mcc_v3.setVisibility(View.VISIBLE);
            tvm1.setVisibility(View.VISIBLE);
            kdb_mcc_tv.setVisibility(View.VISIBLE);
        } else {
            kdb_settle_detail_constraint.setVisibility(View.VISIBLE);
            kdb_bs_layout.setVisibility(View.GONE);
            // Personal layout. Settlement is fixed to private ("1") with the legal person as
            // account holder ("0"). The grid holds the bank card only, and both type pickers are
            // disabled, so these values cannot change.
            settAccMark = "1";
            kdb_settle_type_tv.setText(settleList.get(1));
            legalpersonIsSett = "0";
            kdb_user_type_tv.setText(usTypeList.get(0));
            //结算视图固定N以下内容不展示
            settleShowData(0, 1);
            kdb_st_tv6.setVisibility(View.GONE);
            kdb_settle_no_ed.setVisibility(View.GONE);
            view_st_line5.setVisibility(View.GONE);
            kdb_st_tv61.setVisibility(View.GONE);
            kdb_settle_name_ed.setVisibility(View.GONE);
            view_st_line41.setVisibility(View.GONE);
            kdb_settle_type_tv.setEnabled(false);
            kdb_user_type_tv.setEnabled(false);
            line_mcc_v3.setVisibility(View.GONE);
            tvm1.setVisibility(View.GONE);
            kdb_mcc_tv.setVisibility(View.GONE);
            view_st_line3.setVisibility(View.GONE);
            kdb_st_tvn_1.setVisibility(View.GONE);
            kdb_bank_name_ed.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        kdb_settle_type_tv.setOnClickListener(this);
        kdb_user_type_tv.setOnClickListener(this);
        kdb_feilv_tv.setOnClickListener(this);
        kdb_start_time.setOnClickListener(this);
        kdb_end_time.setOnClickListener(this);
        kdb_province_tv.setOnClickListener(this);
        kdb_licence_start_time.setOnClickListener(this);
        kdb_licence_end_time.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        kdb_mcc_tv.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Builds the ID grid and the business grid; the settlement grid is built separately by
     * settleShowData. The business grid is filled in both layouts, but its photos are checked and
     * sent only when busNature is "1" or "2".
     */
    @Override
    protected void initData() {
        // Slot ids are the loop index as a string, for example "0", "1", "2", so a bean's id
        // equals its position in imageBeanList.
        for (int i = 0; i < 3; i++) {
            ImageGridBean bean = new ImageGridBean();
            bean.setId(i + "");
            switch (i) {
                case 0:
                    bean.setPlaceholderimage(R.mipmap.small_merchants_card1);
                    bean.setImagename("身份证正面");
                    break;
                case 1:
                    bean.setPlaceholderimage(R.mipmap.small_merchants_card2);
                    bean.setImagename("身份证反面");
                    break;
                case 2:
                    bean.setPlaceholderimage(R.mipmap.small_merchants_card3);
                    bean.setImagename("手持身份证");
                    break;
            }
            imageBeanList.add(bean);
        }
        imageGridAdapter = new ImageGridAdapter1(this, imageBeanList);
        kdb_grid_view.setAdapter(imageGridAdapter);
        // Kind 0 tells onItemClick to work on imageBeanList and request codes ending in 100.
        imageGridAdapter.setOnImageClickListener(this, 0);

        for (int i = 0; i < 4; i++) {
            ImageGridBean bean = new ImageGridBean();
            bean.setId(i + "");
            switch (i) {
                case 0:
                    bean.setPlaceholderimage(R.mipmap.big_merchants3_license);
                    bean.setImagename("营业执照");
                    break;
                case 1:
                    bean.setPlaceholderimage(R.mipmap.big_merchants3_photo1);
                    bean.setImagename("收银台照");
                    break;
                case 2:
                    bean.setPlaceholderimage(R.mipmap.big_merchants3_photo1);
                    bean.setImagename("经营场景照");
                    break;
                case 3:
                    bean.setPlaceholderimage(R.mipmap.big_merchants3_photo1);
                    bean.setImagename("门头照");
                    break;
            }
            imageBeanList3.add(bean);
        }
        imageGridAdapter3 = new ImageGridAdapter1(this, imageBeanList3);
        kdb_bs_grid_view.setAdapter(imageGridAdapter3);
        // Kind 2 ties this grid to imageBeanList3 and request codes ending in 102.
        imageGridAdapter3.setOnImageClickListener(this, 2);
    }

    @Override
    public void onClick(View v) {
        // All clickable rows share this one dispatcher, keyed on the view id registered in
        // initListener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.kdb_feilv_tv:
                showDialog(rateBeans);
                break;
            case R.id.kdb_mcc_tv:
                // The picker exists only once the industry list has come.
                if (mccPicker != null) {
                    mccPicker.show();
                }
                break;
            case R.id.kdb_licence_start_time:
                selectTime("BUS", kdb_licence_start_time, 1);
                break;
            case R.id.kdb_licence_end_time:
                selectTime("BUS", kdb_licence_end_time, 2);
                break;
            case R.id.kdb_start_time:
                selectTime("ID", kdb_start_time, 1);
                break;
            case R.id.kdb_end_time:
                selectTime("ID", kdb_end_time, 2);
                break;
            case R.id.kdb_province_tv:
                provinceModel.showCityPicker();
                break;
            case R.id.kdb_settle_type_tv:
                // The picker is rebuilt before each show, so it carries this row's list, title and
                // "SM" mode.
                initReason(settleList, kdb_settle_type_tv, "结算类型", "SM");
                reasonPicker.show();
                break;
            case R.id.kdb_user_type_tv:
                // settAccMark still holds its initial empty string until a settlement type has
                // been picked, or it was preset in the personal layout. The account type can be
                // chosen only after that.
                if (settAccMark == "") {
                    showToast(3, "请先选择结算类型！");
                    return;
                }
                initReason(usTypeList, kdb_user_type_tv, "账户类型", "LS");
                reasonPicker.show();
                break;
            case R.id.submit_bt:
                // Submission runs through checks in a fixed order. The first missing value shows a
                // toast and returns, and the button is disabled only after every check passes.
                if (TextUtils.isEmpty(kdb_pos_num_ed.getText().toString().trim())) {
                    showToast(3, "请输入SN号");
                    return;
                }
                if (TextUtils.isEmpty(rateId)) {
                    showToast(3, "请输选择费率");
                    return;
                }
                // These checks apply only to business merchants: industry code, all four business
                // photos, licence name and number, both licence dates, and the bank name.
                if (busNature.equals("1") || busNature.equals("2")) {
                    if (TextUtils.isEmpty(mcccode)) {
                        showToast(3, "请输选行业类目");
                        return;
                    }
                    // Photos count as present only when getNeturl is set, which means the upload
                    // has finished. A picked but still uploading image fails this check.
                    for (int i = 0; i < imageBeanList3.size(); i++) {
                        if (TextUtils.isEmpty(imageBeanList3.get(i).getNeturl())) {
                            showToast(3, "请上传" + imageBeanList3.get(i).getImagename() + "照片!");
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(kdb_licence_name_ed.getText().toString().trim())) {
                        showToast(3, "请输入营业执照全称");
                        return;
                    }

                    if (TextUtils.isEmpty(kdb_licence_num_ed.getText().toString().trim())) {
                        showToast(3, "请输入工商注册号");
                        return;
                    }

                    if (TextUtils.isEmpty(busStartTime)) {
                        showToast(3, "请选择营业执照有效期");
                        return;
                    }

                    if (TextUtils.isEmpty(busEndTime)) {
                        showToast(3, "请选择营业执照有效期");
                        return;
                    }
                    if (TextUtils.isEmpty(kdb_bank_name_ed.getText().toString().trim())) {
                        showToast(3, "请输入开户行");
                        return;
                    }
                }

                // The three ID photos are required in both layouts, again judged by their remote
                // URL.
                for (int i = 0; i < imageBeanList.size(); i++) {
                    if (TextUtils.isEmpty(imageBeanList.get(i).getNeturl())) {
                        showToast(3, "请上传" + imageBeanList.get(i).getImagename() + "照片!");
                        return;
                    }
                }

                if (TextUtils.isEmpty(kdb_idName_ed.getText().toString().trim())) {
                    showToast(3, "请输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(kdb_card_number_ed.getText().toString().trim())) {
                    showToast(3, "请输入身份证号码");
                    return;
                }

                if (TextUtils.isEmpty(idStartTime)) {
                    showToast(3, "请选择身份证有效期");
                    return;
                }

                if (TextUtils.isEmpty(idEndTime)) {
                    showToast(3, "请选择身份证有效期");
                    return;
                }

                if (TextUtils.isEmpty(kdb_phone_ed.getText().toString().trim())) {
                    showToast(3, "请输入手机号码");
                    return;
                }

                if (TextUtils.isEmpty(provinceNo)) {
                    showToast(3, "省市区！");
                    return;
                }
                if (TextUtils.isEmpty(kdb_address_ed.getText().toString().trim())) {
                    showToast(3, "详细地址！");
                    return;
                }

                // Because the settlement type has to be set, settleShowData has already run. That
                // guarantees imageBeanList2 has at least the bank card slot that subMintData
                // reads.
                if (settAccMark == "") {
                    showToast(3, "请选择结算类型！");
                    return;
                }
                if (legalpersonIsSett == "") {
                    showToast(3, "请选择账户类型！");
                    return;
                }

                // Checks one slot when the legal person settles, or four slots (bank card, settler
                // ID front and back, authorization letter) when someone else settles.
                for (int i = 0; i < imageBeanList2.size(); i++) {
                    if (TextUtils.isEmpty(imageBeanList2.get(i).getNeturl())) {
                        showToast(3, "请上传" + imageBeanList2.get(i).getImagename() + "照片!");
                        return;
                    }
                }

                if (TextUtils.isEmpty(kdb_bank_num_ed.getText().toString().trim())) {
                    showToast(3, "银行卡号！");
                    return;
                }

                // The settler's own name and ID number are asked for only when the account holder
                // is not the legal person.
                if (legalpersonIsSett.equals("1")) {
                    if (TextUtils.isEmpty(kdb_settle_name_ed.getText().toString().trim())) {
                        showToast(3, "结算人姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(kdb_settle_no_ed.getText().toString().trim())) {
                        showToast(3, "结算人身份证号码");
                        return;
                    }
                }
                if (TextUtils.isEmpty(kdb_bank_phone_ed.getText().toString().trim())) {
                    showToast(3, "预留手机号！");
                    return;
                }
                // The button is disabled while the SN check and the submission are in flight. The
                // failure paths and the server-side rejections turn it back on.
                submit_bt.setEnabled(false);
                getMerchantInfoRecord(kdb_pos_num_ed.getText().toString().trim());
                break;
        }
    }

    /**
     * Asks the server whether this SN is already in use. Only onSnChecked decides whether the full
     * record is sent.
     */
    private void getMerchantInfoRecord(String sn) {
        RequestParams params = new RequestParams();
        params.put("posCode", sn);
        params.put("channel", "2");
        HttpRequest.posMerchantInfoRecord(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                onSnChecked(response);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Failuer(failuer.getEcode(), failuer.getEmsg());
                submit_bt.setEnabled(true);
            }
        });
    }

    /**
     * Branches on the "data" value of the reply. "1" means the SN is taken, "2" means the server's
     * own message is shown, and any other value goes on to subMintData. In the first two cases the
     * button is enabled again so the user can correct the SN.
     */
    private void onSnChecked(Object response) {
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            if (jsonObject.getString("data").equals("1")) {
                submit_bt.setEnabled(true);
                showToast(3, "此SN已占用");
            } else if (jsonObject.getString("data").equals("2")) {
                submit_bt.setEnabled(true);
                showToast(3, jsonObject.getString("msg"));
            } else {
                subMintData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full request from the form fields and the uploaded photo URLs. It relies on the
     * validation in onClick having filled every value read here.
     */
    private void subMintData() {
        RequestParams params = new RequestParams();
        params.put("busNature", busNature);
        if (busNature.equals("1") || busNature.equals("2")) {
            // The indices follow the order set in initData: licence, cash desk, premises, shop
            // front.
            params.put("busiLicenseImg", imageBeanList3.get(0).getNeturl());
            params.put("cashDeskImg", imageBeanList3.get(1).getNeturl());
            params.put("busiPlaceImg", imageBeanList3.get(2).getNeturl());
            params.put("busiDoorImg", imageBeanList3.get(3).getNeturl());
            params.put("busRegNo", kdb_licence_num_ed.getText().toString().trim());
            params.put("busRegStartDt", busStartTime);
            params.put("busRegEndDt", busEndTime);
            params.put("mccCd", mcccode);
            params.put("merchantShortHand", kdb_licence_name_ed.getText().toString().trim());
            params.put("bankName", kdb_bank_name_ed.getText().toString().trim());
        } else {
            // A personal merchant has no licence name, so the applicant's name is used as the
            // short name.
            params.put("merchantShortHand", kdb_idName_ed.getText().toString().trim());
        }
        params.put("applicant", kdb_idName_ed.getText().toString().trim());
        // The phone number is sent under three keys with spaces removed. The SN, ID number and
        // bank card number get the same removeSpace treatment.
        params.put("contactPhoneNo", Utility.removeSpace(kdb_phone_ed.getText().toString().trim()));
        params.put("clientServicePhoneNo", Utility.removeSpace(kdb_phone_ed.getText().toString().trim()));
        params.put("feeId", rateId);
        params.put("posCode", Utility.removeSpace(kdb_pos_num_ed.getText().toString().trim()));
        params.put("provinceNo", provinceNo);
        params.put("cityNo", cityNo);
        params.put("areaNo", areaNo);
        params.put("address", kdb_address_ed.getText().toString().trim());
        params.put("certificateNo", Utility.removeSpace(kdb_card_number_ed.getText().toString().trim()));
        params.put("certificatesFrontPic", imageBeanList.get(0).getNeturl());
        params.put("certificatesBackPic", imageBeanList.get(1).getNeturl());
        params.put("certificateEndDate", idEndTime);
        params.put("certificateStartDate", idStartTime);
        params.put("idcardHandPic", imageBeanList.get(2).getNeturl());
        params.put("legalPersonName", kdb_idName_ed.getText().toString().trim());
        params.put("phone", Utility.removeSpace(kdb_phone_ed.getText().toString().trim()));
        params.put("activeAddress", kdb_address_ed.getText().toString().trim());
        // The single location fix fills both the active and the register coordinates. Both stay
        // empty strings if no fix succeeded.
        params.put("activeLatitude", Latitude);
        params.put("activeLongitude", Longitude);
        params.put("registerLatitude", Latitude);
        params.put("registerLongitude", Longitude);
        params.put("provinceName", provinceName);
        params.put("cityName", cityName);
        params.put("areaName", areaName);
        params.put("settAccMark", settAccMark);
        // Turns the internal "0"/"1" flag into the "N"/"Y" form sent to the server. For example,
        // "0" (legal person settles) becomes "N".
        params.put("legalpersonIsSett", legalpersonIsSett.equals("0") ? "N" : "Y");
        params.put("bankCardPic", imageBeanList2.get(0).getNeturl());
        if (legalpersonIsSett.equals("1")) {
            // Slots 1 to 3 exist only after the "LS" picker chose the non-legal person, since
            // settleShowData(0, 4) built them. This branch runs under that same condition.
            params.put("settCrpAboveImg", imageBeanList2.get(1).getNeturl());
            params.put("settCrpBelovImg", imageBeanList2.get(2).getNeturl());
            params.put("nonCrpNmSettleProImg", imageBeanList2.get(3).getNeturl());
            params.put("settCrpNo", kdb_settle_no_ed.getText().toString().trim());
            params.put("bankCardHolder", kdb_settle_name_ed.getText().toString().trim());
        } else {
            // When the legal person settles, the card holder is taken to be the applicant.
            params.put("bankCardHolder", kdb_idName_ed.getText().toString().trim());
        }
        params.put("bankCardAccount", Utility.removeSpace(kdb_bank_num_ed.getText().toString().trim()));
        params.put("bankCardPhone", Utility.removeSpace(kdb_bank_phone_ed.getText().toString().trim()));
        // The bank's region reuses the merchant's province and city codes; no separate bank region
        // is collected.
        params.put("bankProvince", provinceNo);
        params.put("bankCity", cityNo);
        loadDialog.show();
        HttpRequest.getApplyMerchantKdbinfo(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // The success code sits inside the nested "data" object. Only "200" closes the
                    // screen, but the server's message is shown as a toast either way.
                    if (jsonObject.getJSONObject("data").getString("code").equals("200")) {
                        finish();
                    } else {
                        submit_bt.setEnabled(true);
                    }
                    showToast(2, jsonObject.getJSONObject("data").getString("msg") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                submit_bt.setEnabled(true);
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    /**
     * Builds a single-column picker over list and writes the chosen text into textView. ident
     * selects the side effects: "SM" for the settlement type, "LS" for the account type. The
     * resulting picker is stored in reasonPicker for the caller to show.
     */
    private void initReason(List<String> list, TextView textView, String type, String ident) {
        reasonPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                textView.setText(list.get(options1));
                // "SM" is the settlement type picker. Index 0 (对公) sets settAccMark "0" and forces
                // the account type to the legal person. Index 1 (对私) sets "1" and lets the account
                // type be chosen, starting again from the legal person. Either choice resets the
                // settlement grid to the bank card alone and hides the settler name and ID rows.
                if (ident.equals("SM")) {
                    if (options1 == 0) {
                        settAccMark = "0";
                        kdb_user_type_tv.setEnabled(false);
                        kdb_user_type_tv.setText("法人");
                        legalpersonIsSett = "0";
                    } else {
                        settAccMark = "1";
                        kdb_user_type_tv.setEnabled(true);
                        kdb_user_type_tv.setText("法人");
                        legalpersonIsSett = "0";
                    }
                    kdb_settle_detail_constraint.setVisibility(View.VISIBLE);
                    settleShowData(0, 1);
                    kdb_st_tv61.setVisibility(View.GONE);
                    kdb_settle_name_ed.setVisibility(View.GONE);
                    view_st_line41.setVisibility(View.GONE);
                    kdb_st_tv6.setVisibility(View.GONE);
                    kdb_settle_no_ed.setVisibility(View.GONE);
                    view_st_line5.setVisibility(View.GONE);
                } else if (ident.equals("LS")) {
                    if (options1 == 0) {
                        legalpersonIsSett = "0";
                        settleShowData(0, 1);
                        kdb_st_tv61.setVisibility(View.GONE);
                        kdb_settle_name_ed.setVisibility(View.GONE);
                        view_st_line41.setVisibility(View.GONE);
                        kdb_st_tv6.setVisibility(View.GONE);
                        kdb_settle_no_ed.setVisibility(View.GONE);
                        view_st_line5.setVisibility(View.GONE);
                    } else {
                        legalpersonIsSett = "1";
                        settleShowData(0, 4);
                        kdb_st_tv61.setVisibility(View.VISIBLE);
                        kdb_settle_name_ed.setVisibility(View.VISIBLE);
                        view_st_line41.setVisibility(View.VISIBLE);
                        kdb_st_tv6.setVisibility(View.VISIBLE);
                        kdb_settle_no_ed.setVisibility(View.VISIBLE);
                        view_st_line5.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).setTitleText(type).setContentTextSize(17).setTitleSize(17).setSubCalSize(16).build();
        reasonPicker.setPicker(list);
    }


    /**
     * Clears imageBeanList2 and refills it with the slots whose indices run from start up to, but
     * not including, end. For example, (0, 1) gives only the bank card slot, and (0, 4) gives bank
     * card, ID front, ID back and authorization letter. A new adapter is then attached with kind
     * 1, so all earlier images and URLs in this grid are gone.
     */
    private void settleShowData(int start, int end) {
        imageBeanList2.clear();
        for (int i = start; i < end; i++) {
            ImageGridBean bean = new ImageGridBean();
            bean.setId(i + "");
            switch (i) {
                case 0:
                    bean.setPlaceholderimage(R.mipmap.small_merchants_bank_car);
                    bean.setImagename("银行卡照片");
                    break;
                case 1:
                    bean.setPlaceholderimage(R.mipmap.small_merchants_card1);
                    bean.setImagename("身份证正面");
                    break;
                case 2:
                    bean.setPlaceholderimage(R.mipmap.small_merchants_card2);
                    bean.setImagename("身份证反面");
                    break;
                case 3:
                    bean.setPlaceholderimage(R.mipmap.small_merchants_card4);
                    bean.setImagename("非法人授权书");
                    break;
            }
            imageBeanList2.add(bean);
        }
        imageGridAdapter2 = new ImageGridAdapter1(this, imageBeanList2);
        kdb_st_grid_view.setAdapter(imageGridAdapter2);
        // Kind 1 routes clicks to imageBeanList2 and request codes ending in 101.
        imageGridAdapter2.setOnImageClickListener(this, 1);
    }

    /**
     * Shows the rate grid in a dialog. Tapping an entry marks it in the adapter and at once stores
     * its fee value as display text and its id in rateId, so the close button only has to dismiss
     * the dialog.
     */
    public void showDialog(List<NewRateBean> mList) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_quote_type_dialog, null);
        Button bill_dialog_btn = view.findViewById(R.id.data_bill_dialog_btn);
        MyGridView dialogGrid = view.findViewById(R.id.data_bill_dialog_grid);
        madapter = new NewMerchantsGridViewAdapter(this, mList);
        dialogGrid.setAdapter(madapter);
        dialogGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                madapter.changeState(position);
                kdb_feilv_tv.setText(mList.get(position).getFeeValue());
                rateId = mList.get(position).getFeeId();
            }
        });
        final Dialog dialog = new MyDialog3(this, true, true, 1).setNewView(view);
        dialog.show();
        bill_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the fee rates into rateBeans. The field is replaced with a new list on success, which
     * later showDialog calls pick up.
     */
    private void posRate() {
        HttpRequest.posEchoFeeId(new RequestParams(), getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    rateBeans = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<NewRateBean>>() {
                    }.getType());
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

    /**
     * Opens a date picker. cation "ID" or any other value chooses between the ID and licence date
     * fields, and type 1 or 2 chooses start or end. The same formatted text is written both to the
     * field and to the label.
     */
    private void selectTime(String cation, TextView tv, int type) {
        TimePickerBuilder timePickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                if (cation.equals("ID")) {
                    if (type == 1) {
                        idStartTime = TimeUtils.getNewTimes(date);
                    } else {
                        idEndTime = TimeUtils.getNewTimes(date);
                    }
                } else {
                    if (type == 1) {
                        busStartTime = TimeUtils.getNewTimes(date);
                    } else {
                        busEndTime = TimeUtils.getNewTimes(date);
                    }
                }
                tv.setText(TimeUtils.getNewTimes(date));
            }
        });
        // Only year, month and day columns are enabled, so the time parts of the chosen Date never
        // reach the form.
        timePickerView.setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "时", "分", "秒");
        timePickerView.build().show();
    }

    /**
     * Called by ProvinceModel to fetch one level of the region tree. type selects how the "data"
     * array is parsed and where it goes: 0 provinces, 1 cities, 2 districts.
     */
    @Override
    public void postProvince(String areaLevel, String parentCode, final int type) {
        RequestParams params = new RequestParams();
        params.put("areaLevel", areaLevel);
        params.put("parentCode", parentCode);
        HttpRequest.getArea(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (type == 0) {
                        List<NewProvinceBean> list = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<NewProvinceBean>>() {
                        }.getType());
                        provinceModel.setTitleData(list);
                    } else if (type == 1) {
                        List<NewCityBean> list = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<NewCityBean>>() {
                        }.getType());
                        provinceModel.setTwoLabelData(list);
                    } else if (type == 2) {
                        List<NewDistrictBean> list = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<NewDistrictBean>>() {
                        }.getType());
                        provinceModel.setAreaLabelData(list);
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

    @Override
    public void setSelectAdrCallback(String provinceNmae, String cithName, String areasName, String pNO, String cNO, String areaNO) {
        kdb_province_tv.setText(provinceNmae + "-" + cithName + "-" + areasName);
        provinceNo = pNO;
        provinceName = provinceNmae;
        cityNo = cNO;
        cityName = cithName;
        areaNo = areaNO;
        areaName = areasName;
    }

    /**
     * i is the slot index and type the grid kind. An empty local path means nothing has been
     * picked yet, so capture starts. Otherwise the uploaded image is shown full screen from its
     * remote URL.
     */
    @Override
    public void onItemClick(int i, int type) {
        if (type == 0) {
            if (TextUtils.isEmpty(imageBeanList.get(i).getUrl())) {
                if (i == 2) {
                    // The hand-held ID photo cannot be scanned, so it goes straight to the picture
                    // selector. The request code puts the slot in front of the kind suffix: i = 2
                    // gives "2100", which is 2100.
                    PictureSelector.create(KdbPieceActivity.this, Integer.parseInt(i + "100")).selectPicture(false);
                } else {
                    // The arguments land in showEditPhotoWindow's type and pos parameters in that
                    // order, so there "type" holds the slot index and "pos" the grid kind.
                    showEditPhotoWindow(i, type);
                }
            } else {
                Intent intent = new Intent(this, PicImageActivity.class);
                intent.putExtra("pic", imageBeanList.get(i).getNeturl());
                startActivity(intent);
            }
        } else if (type == 1) {
            if (TextUtils.isEmpty(imageBeanList2.get(i).getUrl())) {
                // Settlement slots always use the picture selector. For example, slot 3 gives
                // "3101", which is 3101, and picUpload later splits that into 3 and 101.
                PictureSelector.create(KdbPieceActivity.this, Integer.parseInt(i + "101")).selectPicture(false);
            } else {
                Intent intent = new Intent(this, PicImageActivity.class);
                intent.putExtra("pic", imageBeanList2.get(i).getNeturl());
                startActivity(intent);
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(imageBeanList3.get(i).getUrl())) {
                PictureSelector.create(KdbPieceActivity.this, Integer.parseInt(i + "102")).selectPicture(false);
            } else {
                Intent intent = new Intent(this, PicImageActivity.class);
                intent.putExtra("pic", imageBeanList3.get(i).getNeturl());
                startActivity(intent);
            }
        }
    }

    /**
     * Shows a bottom sheet for one slot. tv_photo starts OCR scanning for the slot, and
     * tv_photograph opens the picture selector. Here type is the slot index and pos the grid kind,
     * and the only call shown passes grid kind 0.
     */
    private void showEditPhotoWindow(final int type, final int pos) {
        popView = LayoutInflater.from(this).inflate(R.layout.popwindow_main, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setFocusable(true);
        TextView tvPhoto = popView.findViewById(R.id.tv_photo);
        TextView tvPhotograph = popView.findViewById(R.id.tv_photograph);
        TextView tvcancle = popView.findViewById(R.id.tv_cancle);
        LinearLayout dialog_ll = popView.findViewById(R.id.dialog_ll);
        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                // OCR is available only for ID front (slot 0) and back (slot 1), and for the bank
                // card (slot 0 of kind 1). Other combinations just close the sheet. The kind code
                // passed (100 or 101) is later handed to revealResult and the uploader.
                if (pos == 0) {
                    if (type == 0) {
                        getIDCardIn(type, 100);
                    } else if (type == 1) {
                        getIDCardOn(type, 100);
                    }
                } else if (pos == 1) {
                    if (type == 0) {
                        getBankOcr(type, 101);
                    }
                }
            }
        });
        tvPhotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                // The kind suffix is added after the slot index. Slot 1 of the ID grid gives "1" +
                // "100" = "1100", and onActivityResult decodes that back to slot 1, kind 100.
                String req;
                if (pos == 0) {
                    req = "100";
                } else if (pos == 1) {
                    req = "101";
                } else {
                    req = "102";
                }
                PictureSelector.create(KdbPieceActivity.this, Integer.parseInt(type + req)).selectPicture(false);
            }
        });
        tvcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });
        dialog_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });
    }

    /**
     * Any returning activity that carries data is treated as a picture-selector result. The
     * request code alone tells picUpload which slot to fill.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            picUpload(data, requestCode);
        }
    }

    /**
     * Compresses the selected image with Luban and then, on success, stores the compressed file's
     * local path in the slot, refreshes that grid and starts the upload. The remote URL arrives
     * later through onResult.
     */
    private void picUpload(@Nullable Intent data, int requestCode) {
        shouLog("---->", requestCode + "");
        PictureBean pictureBean = data.getParcelableExtra("picture_result");
        Luban.with(KdbPieceActivity.this)
                .load(pictureBean.getPath())
                .ignoreBy(100)
                .setTargetDir(Utility.getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The upload key prefix is a fixed folder plus the current day string from
                        // TimeUtils, so uploads are grouped by day.
                        String model = "baojian/Android/ns" + TimeUtils.getNowTime("day");
                        // Splits the request code back into slot and kind. For example, 2102 /
                        // 1000 = 2 and 2102 % 1000 = 102, giving business slot 2. For 100 (slot 0,
                        // where the leading zero was lost in parsing) the result is 0 and 100.
                        String i = requestCode / 1000 + "";
                        String req = requestCode % 1000 + "";
                        if (req.equals("100")) {
                            imageBeanList.get(Integer.parseInt(i)).setUrl(file.getPath());
                            imageGridAdapter.renewal();
                            uploadImageView.upload(Integer.parseInt(i), Integer.parseInt(req), file.getPath(), model);
                        } else if (req.equals("101")) {
                            imageBeanList2.get(Integer.parseInt(i)).setUrl(file.getPath());
                            imageGridAdapter2.renewal();
                            uploadImageView.upload(Integer.parseInt(i), Integer.parseInt(req), file.getPath(), model);
                        } else if (req.equals("102")) {
                            imageBeanList3.get(Integer.parseInt(i)).setUrl(file.getPath());
                            imageGridAdapter3.renewal();
                            uploadImageView.upload(Integer.parseInt(i), Integer.parseInt(req), file.getPath(), model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    /**
     * OCR is configured with front-of-ID as the default type, ID cropping turned on and manual
     * detection mode. The cropping is what provides the "IdCard" image that revealResult reads.
     * Each scan call below still passes its own OcrType.
     */
    private void initSdk(String secretId, String secretKey) {
        OcrSDKConfig config = OcrSDKConfig.newBuilder(secretId, secretKey, null)
                .setOcrType(OcrType.IDCardOCR_FRONT)
                .setCropIdCard(true)
                .setModeType(OcrModeType.OCR_DETECT_MANUAL)
                .build();
        OcrSDKKit.getInstance().initWithConfig(getApplicationContext(), config);
    }

    /**
     * KdbUploadImageView calls this when an upload finishes. t is the kind code and p the slot
     * index in that grid's list. Setting the remote URL is what makes the slot pass the submit
     * checks.
     */
    @Override
    public void onResult(int p, int t, String path) {
        if (t == 100) {   //身份证
            imageBeanList.get(p).setNeturl(path);
        } else if (t == 101) { //银行卡
            imageBeanList2.get(p).setNeturl(path);
        } else if (t == 102) { //营业执照
            imageBeanList3.get(p).setNeturl(path);
        }
    }

    /**
     * Scans the front of an ID card. position is the slot index and p the kind code (100 from the
     * only call shown), and both are passed on unchanged to revealResult.
     */
    private void getIDCardIn(final int position, final int p) {
        OcrSDKKit.getInstance().startProcessOcrResultEntity(this,
                OcrType.IDCardOCR_FRONT,
                null,
                IdCardOcrResult.class,
                new ISdkOcrEntityResultListener<IdCardOcrResult>() {
                    @Override
                    public void onProcessSucceed(IdCardOcrResult result, OcrProcessResult rawResult) {
                        KdbPieceActivity.this.revealResult(result, position, p);
                    }

                    @Override
                    public void onProcessFailed(String errorCode, String msg, OcrProcessResult ocrProcessResult) {
                        popTip(errorCode, msg);
                        Log.e("正--requestId", ocrProcessResult.toString());
                    }
                }
        );
    }

    /**
     * Same flow as getIDCardIn but for the back of the card, which carries the validity period
     * that OcrDialog parses.
     */
    private void getIDCardOn(final int position, final int t) {
        OcrSDKKit.getInstance().startProcessOcrResultEntity(this,  //启动身份证识别功能
                OcrType.IDCardOCR_BACK,
                null,
                IdCardOcrResult.class,
                new ISdkOcrEntityResultListener<IdCardOcrResult>() {
                    @Override
                    public void onProcessSucceed(IdCardOcrResult result, OcrProcessResult rawResult) {
                        KdbPieceActivity.this.revealResult(result, position, t);
                    }

                    @Override
                    public void onProcessFailed(String errorCode, String msg, OcrProcessResult ocrProcessResult) {
                        popTip(errorCode, msg);
                        Log.e("反--requestId", ocrProcessResult.toString());
                    }
                }
        );
    }

    /**
     * Takes the cropped card image from the OCR result and stores it as the slot's local file. It
     * refreshes the grid for kind p (100 ID, 101 settlement, anything else business), uploads the
     * file, and then opens the front or back confirmation dialog for slot 0 or 1.
     */
    private void revealResult(IdCardOcrResult result, int position, int p) {
        shouLog("--->", result.toString());
        String byteData = result.advancedInfo;
        try {
            // advancedInfo is a JSON string whose "IdCard" member holds the cropped card image in
            // Base64. It is present because initSdk enabled ID cropping.
            Bitmap sfzz = ImageConvertUtil.base64ToBitmap(new JSONObject(byteData).getString("IdCard"));
            if (p == 100) {
                imageBeanList.get(position).setUrl(ImageConvertUtil.getFile(sfzz).getCanonicalPath());
                imageGridAdapter.renewal();
            } else if (p == 101) {
                imageBeanList2.get(position).setUrl(ImageConvertUtil.getFile(sfzz).getCanonicalPath());
                imageGridAdapter2.renewal();
            } else {
                imageBeanList3.get(position).setUrl(ImageConvertUtil.getFile(sfzz).getCanonicalPath());
                imageGridAdapter3.renewal();
            }
            String model = "baojian/Android/ns" + TimeUtils.getNowTime("day");
            uploadImageView.upload(position, p, ImageConvertUtil.getFile(sfzz).getCanonicalPath(), model);

            // Slot 0 is the front (name and number) and slot 1 the back (validity dates); any
            // other slot gets no dialog.
            if (position == 0) {
                OcrDialog("IN", result, p);
            } else if (position == 1) {
                OcrDialog("ON", result, p);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans a bank card with the custom UI from CustomConfigUtil. The captured image comes from
     * the raw result's Base64 string rather than from the entity.
     */
    private void getBankOcr(final int position, final int t) {
        OcrSDKKit.getInstance().startProcessOcrResultEntity(this,
                OcrType.BankCardOCR,
                CustomConfigUtil.getInstance().getCustomConfigUi(),
                BankCardOcrResult.class,
                new ISdkOcrEntityResultListener<BankCardOcrResult>() {
                    @Override
                    public void onProcessSucceed(BankCardOcrResult result, OcrProcessResult ocrProcessResult) {
                        revealBankResult(result, ocrProcessResult.imageBase64Str, position, t);
                    }

                    @Override
                    public void onProcessFailed(String errorCode, String msg, OcrProcessResult ocrProcessResult) {
                        popTip(errorCode, msg);
                        Log.e("银行卡--requestId", ocrProcessResult.toString());
                    }
                }
        );
    }

    private void revealBankResult(BankCardOcrResult result, String imgBase, int position, int p) {
        // An empty imageBase64Str gives no bitmap, so nothing is stored or uploaded for the slot.
        if (!imgBase.isEmpty()) {
            bitmap = ImageConvertUtil.base64ToBitmap(imgBase);
        } else {
            bitmap = null;
        }
        try {
            // Fills the settlement slot's local path and uploads it; the remote URL arrives
            // through onResult with kind t.
            imageBeanList2.get(position).setUrl(ImageConvertUtil.getFile(bitmap).getCanonicalPath());
            String model = "baojian/Android/ns" + TimeUtils.getNowTime("day");
            uploadImageView.upload(position, p, ImageConvertUtil.getFile(bitmap).getCanonicalPath(), model);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageGridAdapter2.renewal();
        // The recognised card number is only offered in a dialog, and it reaches the form only
        // when the user confirms.
        BankOcrDialog(result.cardNo);
    }

    /**
     * Shows the recognised card number in an editable field. The dialog can be closed only with
     * its buttons, and only confirm copies the possibly corrected number into the bank number
     * field.
     */
    private void BankOcrDialog(String cardNo) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bank_dialog_layout, null);
        final EditText dialog_bank_num = view.findViewById(R.id.dialog_bank_num);
        dialog_bank_num.setText(cardNo);
        Button confirm = view.findViewById(R.id.confirm);
        Button cancel = view.findViewById(R.id.cancel);
        final Dialog dialog = new MyDialog1(this, true, true, 0.7f).setNewView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                kdb_bank_num_ed.setText(dialog_bank_num.getText().toString().trim());
            }
        });
    }

    /**
     * Shows what the ID OCR read, for the user to correct. "IN" (front) offers name and ID number,
     * and any other type (back) offers the start and end of the validity period. Only the editors
     * for the chosen side exist, and the others stay null.
     */
    private void OcrDialog(String type, IdCardOcrResult result, final int p) {
        View view;
        EditText dialog_name = null, dialog_number = null, dialog_sTime = null, dialog_eTime = null;
        if (type.equals("IN")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.id_in_dialog_layout, null);
            dialog_name = view.findViewById(R.id.dialog_name);
            dialog_number = view.findViewById(R.id.dialog_number);
            dialog_name.setText(result.getName());
            dialog_number.setText(result.getIdNum());
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.id_on_dialog_layout, null);
            dialog_sTime = view.findViewById(R.id.dialog_sTime);
            dialog_eTime = view.findViewById(R.id.dialog_eTime);
            // The validity period is split at its first "-" and the dots are dropped. For example,
            // "2015.03.12-2035.03.12" gives start "20150312" and end "20350312".
            String ov = result.validDate.substring(0, result.validDate.indexOf("-"));
            String oe = result.validDate.substring(ov.length() + 1);
            String ovn = ov.replace(".", "");
            String ovl = oe.replace(".", "");
            dialog_sTime.setText(ovn);
            dialog_eTime.setText(ovl);
        }
        Button confirm = view.findViewById(R.id.confirm);
        Button cancel = view.findViewById(R.id.cancel);
        final Dialog dialog = new MyDialog1(this, true, true, 0.7f).setNewView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Final copies are needed because the click listener below is an anonymous class and may
        // capture only final or effectively final locals.
        final EditText finalDialog_name = dialog_name;
        final EditText finalDialog_number = dialog_number;
        final EditText finalDialog_sTime = dialog_sTime;
        final EditText finalDialog_eTime = dialog_eTime;
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Answers are written back only for kind 100, the ID grid. The back side also
                // stores the dates in idStartTime and idEndTime, which submit validates.
                if (p == 100) {
                    if (type.equals("IN")) {
                        kdb_idName_ed.setText(finalDialog_name.getText().toString().trim());
                        kdb_card_number_ed.setText(finalDialog_number.getText().toString().trim());
                    } else {
                        kdb_start_time.setText(finalDialog_sTime.getText().toString().trim());
                        kdb_end_time.setText(finalDialog_eTime.getText().toString().trim());
                        idStartTime = finalDialog_sTime.getText().toString().trim();
                        idEndTime = finalDialog_eTime.getText().toString().trim();
                    }
                }
            }
        });
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Privacy consent is recorded for the AMap SDK before the client is created. Any exception
        // from creating the client is only printed, which leaves locationClient null.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            locationOption = getDefaultOption();
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The loading dialog shown here stays up until the location listener receives a non-null
        // result.
        try {
            loadDialog.setTitleStr("请稍后...");
            loadDialog.show();
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a message whose single button both closes the dialog and finishes the activity; the
     * dialog cannot be dismissed any other way.
     */
    private void isDialog(String str) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.is_dialog_layout, null);
        TextView dialog_tv1 = view.findViewById(R.id.dialog_tv1);
        TextView dialog_determine = view.findViewById(R.id.dialog_determine);
        dialog_tv1.setText(str);
        final Dialog mDialog = new MyDialog1(this, true, true, 0.7f).setNewView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        dialog_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {

        // Requests one low-power fix with GPS preferred, address lookup, Wi-Fi scanning and the
        // location cache. Because of setOnceLocation(true), the listener gets a single result,
        // after which stopLocation is called.
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式，Battery_Saving为低功耗模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //优先使用GPS
        option.setGpsFirst(true);
        //网络请求超时时间，单位毫秒
        option.setHttpTimeOut(30000);
        //定位间隔，单位毫秒
        option.setInterval(2000);
        //设置是否返回地址信息
        option.setNeedAddress(true);
        //获取一次定位结果
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        // This is a static setting, so it changes the protocol for all AMap location clients in
        // the process, not only for this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //不使用传感器
        option.setSensorEnable(false);
        //开启wifi扫描
        option.setWifiScan(true);
        //设置是否开启定位缓存机制
        option.setLocationCacheEnable(true);
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return option;
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A non-null result closes the loading dialog whether the fix succeeded or not. Only
            // error code 0 fills the coordinates used by subMintData; any other code leaves them
            // as empty strings.
            if (null != location) {
                loadDialog.dismiss();
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    Longitude = location.getLongitude() + "";  //经度
                    Latitude = location.getLatitude() + "";  //纬度
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");

                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                    shouLog("地址信息1：", sb.toString());
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                    locationError = sb.toString();
                    shouLog("---》", sb.toString());
                }
                // The client is stopped after the first non-null result, whether it was a success
                // or a failure.
                stopLocation();
            } else {
                // A null location leaves the loading dialog on screen and the client running.
                shouLog("---》", "失败了");
            }
        }
    };

    /**
     * Stops updates but keeps the client, which destroyLocation frees.
     */
    private void stopLocation() {
        try {
            // 停止定位
            locationClient.stopLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the location client and clears both references, so a second call does nothing.
     */
    private void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Location resources and the OCR SDK are both released when the screen is destroyed. After
        // that any OCR use needs initSdk again.
        super.onDestroy();
        destroyLocation();
        //退出时释放SDK资源，调用后，如再需要使用SDK能力，需要重新初始化
        OcrSDKKit.getInstance().release();
    }

    /**
     * Fetches the industry list from the reply's "mercTypeMCC" array and only then builds
     * mccPicker, which keeps the MCC row inert until this succeeds.
     */
    private void getProfession() {
        HttpRequest.getIndustrykdb(new RequestParams(), getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    merchMccBeans = gson.fromJson(jsonObject.getJSONArray("mercTypeMCC").toString(), new TypeToken<List<MerchMccBean>>() {
                    }.getType());
                    initMcc(merchMccBeans, kdb_mcc_tv);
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

    /**
     * Builds the single-level industry picker over the beans. A choice writes the class name into
     * tv_select_who and the bean's MCC code into mcccode, which submit requires in the business
     * layout.
     */
    private void initMcc(List<MerchMccBean> mccBean, TextView tv_select_who) {
        mccPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_select_who.setText(mccBean.get(options1).getMercClsNm());
                mcccode = mccBean.get(options1).getMccCd();
            }
        })
                .setTitleText("行业类目")
                .setContentTextSize(17)//设置滚轮文字大小
                .setTitleSize(17)
                .setSubCalSize(16)//确定和取消文字大小
                .build();
        mccPicker.setPicker(mccBean);
    }

}
