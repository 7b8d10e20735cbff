/*
 * Loads one stored merchant record using the id from the launching Intent, fills an edit form with
 * it, lets the user change fields and photos, and posts the whole form back. initData builds the
 * personal and licence photo slot lists before posKDBdetail runs, because the detail response
 * writes server image URLs straight into those slots by index. The settlement slot list is rebuilt
 * by settleShowData whenever the settlement or account type changes. A photo reaches a slot
 * through OCR (ID card, bank card) or the picture selector plus Luban compression, then
 * KdbUploadImageView uploads it and calls this activity's onResult, which stores the URL by list
 * code 100, 101 or 102. Location, rates, area levels and industries load asynchronously into
 * fields that submission later reads.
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
import com.bigkoo.pickerview.view.TimePickerView;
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
 * kdb-SPOS修改
 */

public class KdbEditPieceActivity extends BaseActivity implements View.OnClickListener, ProvinceModel.ProvinceListener, kdbImageGridAdapter1.OnImageClickListener, KdbUploadImageView.onResultListener {
    /**
     * Disabled while a submission is running; the request's failure and non-200 paths turn it back
     * on, as do the SN check's refusal paths.
     */
    private Button submit_bt;  //提交
    private LinearLayout toBack;
    private EditText kdb_pos_num_ed; //SN号
    private TextView kdb_feilv_tv;   //费率
    private MyGridView kdb_grid_view;  //证件类型
    /**
     * Personal photo slots 0 to 2 (ID front, ID back, hand-held ID). Their order is fixed by
     * initData and used directly as field positions in posKDBdetail and subMintData, so reordering
     * them changes which URL goes into which request field.
     */
    private List<ImageGridBean> imageBeanList = new ArrayList<>();
    private kdbImageGridAdapter1 imageGridAdapter;
    private EditText kdb_idName_ed;   //身份证姓名
    private EditText kdb_card_number_ed;  //身份证号码
    private TextView kdb_start_time;   //身份证开始时间
    private TextView kdb_end_time;  //身份证结束时间
    private EditText kdb_phone_ed;  //手机号
    private TextView kdb_province_tv; //省市区
    private EditText kdb_address_ed; //详细地址
    private TextView kdb_settle_type_tv;   //结算类型
    private EditText kdb_bank_phone_ed; //预留手机号
    private MyGridView kdb_st_grid_view;   //银行卡照片
    /**
     * Settlement photo slots: one slot (bank card) for a legal-person account, four (bank card, ID
     * front, ID back, authorisation letter) for a non-legal-person one. settleShowData clears and
     * rebuilds it, which drops any URLs already stored in it.
     */
    private List<ImageGridBean> imageBeanList2 = new ArrayList<>();
    /**
     * Created anew by every settleShowData call, so it stays null until the detail response or a
     * picker choice first builds the settlement grid.
     */
    private kdbImageGridAdapter1 imageGridAdapter2;
    private EditText kdb_bank_num_ed; //银行卡账号
    private TextView kdb_user_type_tv; //账户类型
    private TextView kdb_st_tv6; //对私提示符号
    private TextView kdb_st_tv61;
    private EditText kdb_settle_no_ed;
    private EditText kdb_settle_name_ed;
    private View view_st_line5;
    private View view_st_line41;
    private ConstraintLayout kdb_settle_detail_constraint; //结算信息
    private ConstraintLayout kdb_bs_layout; //营业执照信息
    private EditText kdb_licence_name_ed; //营执全称
    private EditText kdb_licence_num_ed; //证件号码
    private TextView kdb_licence_start_time;   //营业开始时间
    private TextView kdb_licence_end_time;  //营业结束时间
    private MyGridView kdb_bs_grid_view;  //证件类型
    /**
     * Business-licence photo slots 0 to 3, built once in initData; the detail response and
     * subMintData both address them by these fixed indexes.
     */
    private List<ImageGridBean> imageBeanList3 = new ArrayList<>();
    private kdbImageGridAdapter1 imageGridAdapter3;

    private PopupWindow popWindow;
    private View popView;
    /**
     * Last bank-card image decoded by revealBankResult; null when the OCR result carried an empty
     * image string.
     */
    private Bitmap bitmap;
    /**
     * Uploads compressed or OCR-cropped files and reports back through onResult with the slot
     * index and the list code.
     */
    private KdbUploadImageView uploadImageView;
    /**
     * Merchant nature code from the detail response. "1" or "2" switches to the licence layout,
     * adds the industry and licence checks to submit and adds licence fields to the request; any
     * other value uses the personal layout.
     */
    private String busNature = "";
    private EditText kdb_bank_name_ed;//营业执照-开户行
    private List<String> settleList = new ArrayList<>();
    /**
     * Shared by the settlement-type and account-type fields; initReason replaces it on every tap,
     * so it reflects whichever of the two was tapped last.
     */
    private OptionsPickerView reasonPicker;
    /**
     * Also used as an index into settleList through Integer.decode, so once set it must stay "0"
     * or "1".
     */
    private String settAccMark = ""; //结算类型 0：对公 1：对私
    private List<String> usTypeList = new ArrayList<>();
    /**
     * The server uses N/Y instead: posKDBdetail maps N to "0" and anything else to "1",
     * subMintData maps "0" back to N and anything else to Y. The value also indexes usTypeList.
     */
    private String legalpersonIsSett = ""; //账户类型 0：法人 1：非法人
    private TextView tvm1; //行业类目
    private TextView kdb_mcc_tv;
    private View line_mcc_v3;
    private View view_st_line3;        //结算对公
    private TextView kdb_st_tvn_1;        //结算对公

    /**
     * Taken from the detail response and sent back unchanged, so the edit request names the same
     * record that was loaded.
     */
    private String merchantCode; 
    private String provinceNo;   //省code
    private String cityNo;   //市code
    private String areaNo;   //区code
    private String provinceName;//省名称
    private String cityName;//市名称
    private String areaName;//区名
    /**
     * Fee id of the chosen rate. Filled from the detail response's feeId and replaced by a tap in
     * the rate dialog; submit refuses an empty value.
     */
    private String rateId = "";

    private NewMerchantsGridViewAdapter madapter;
    /**
     * Replaced as a whole when the rate request succeeds; the rate dialog reads whatever list it
     * holds at the moment of the tap.
     */
    private List<NewRateBean> rateBeans = new ArrayList<>();
    /**
     * This activity is its listener: area levels are requested through postProvince and the final
     * choice arrives in setSelectAdrCallback.
     */
    private ProvinceModel provinceModel;
    /**
     * Dates are kept apart from the TextViews that show them. Submit checks and sends these
     * strings, not the view text, so anything that changes a date view must also set the matching
     * field, as selectTime and the ID-back OCR dialog do.
     */
    private String idStartTime = "";
    private String idEndTime = "";
    private String busStartTime = "";
    private String busEndTime = "";
    //定位参数
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Set only by a successful location result; submit sends them as both active and register
     * coordinates, so a failed or missing result sends empty strings.
     */
    private String Longitude = ""; //经度
    private String Latitude = "";//纬度
    /**
     * Holds the error report text built by the location listener when locating fails.
     */
    private String locationError = "";
    /*行业类目*/
    private OptionsPickerView mccPicker;
    /**
     * Industry code chosen in mccPicker; required by submit for natures "1" and "2" and sent as
     * mccCd.
     */
    private String mcccode = "";
    private List<MerchMccBean> merchMccBeans = new ArrayList<MerchMccBean>();
    /**
     * Passed as merchantCode to the detail request at the end of initData.
     */
    private String id = ""; //从界面上带过来的id
    @Override
    protected int getLayoutId() {
        // Applies the status bar colour before the layout id is handed back to the base class.
        statusBarConfig(R.color.new_theme_color, false).init();
        return R.layout.kdb_spper_activity1;
    }

    @Override
    protected void initView() {
        // The OCR SDK is set up before any OCR call that the photo popup can trigger, and released
        // again in onDestroy.
        initSdk(getSecretId(), getSecretKey());
        // The activity passes itself as the result listener, so every finished upload arrives in
        // onResult.
        uploadImageView = new KdbUploadImageView(this, getSecretId(),
                getSecretKey(), getBucketName(), this);

        submit_bt = findViewById(R.id.submit_bt);
        toBack = findViewById(R.id.iv_back);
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
        // Without location service the form cannot be used: isDialog's only button closes the
        // activity. With it, one location request starts and the loading dialog stays up until the
        // listener receives a location.
        if (Utils.isLocServiceEnable(KdbEditPieceActivity.this)) {
            initLocation(); //初始化
            startLocation(); //开启定位
        }else{
            isDialog("请您设置位置权限在进行报件！");
        }
        // The rate list loads in the background; until it arrives the rate dialog shows the
        // initial empty list.
        posRate();
        provinceModel = new ProvinceModel(this, this);
        // List order matters: index 0 is 对公 and 1 is 对私, matching settAccMark "0"/"1"; in
        // usTypeList index 0 is 法人 and 1 is 非法人, matching legalpersonIsSett "0"/"1".
        settleList.add("对公");
        settleList.add("对私");
        usTypeList.add("法人");
        usTypeList.add("非法人");
    }


    private void posKDBdetail(String code) {
        // Fetches the stored merchant by code and fills the form views, the state fields and the
        // photo slots. A missing key makes getString throw JSONException, which stops filling at
        // that point and is only printed, so the rest of the form keeps its earlier content.
        RequestParams params = new RequestParams();
        params.put("merchantCode",code);
        HttpRequest.posMerchantInfo(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    JSONObject data = object.getJSONObject("data");
                    // State fields such as merchantCode, busNature, rateId, dates and area codes
                    // are set alongside the views because submit reads the fields, not the views.
                    merchantCode = data.getString("merchantCode");
                    busNature = data.getString("busNature");
                    kdb_pos_num_ed.setText(data.getString("posCode"));
                    kdb_feilv_tv.setText(data.getString("feeValue"));
                    rateId = data.getString("feeId");
                    // Licence merchants load the industry list, show the licence section and
                    // industry row, and fill the four licence photo slots; those slots already
                    // exist because initData builds them before starting this request.
                    if (busNature.equals("1") || busNature.equals("2")){
                        getProfession();
                        kdb_bs_layout.setVisibility(View.VISIBLE);
                        kdb_settle_detail_constraint.setVisibility(View.GONE);
                        line_mcc_v3.setVisibility(View.VISIBLE);
                        tvm1.setVisibility(View.VISIBLE);
                        kdb_mcc_tv.setVisibility(View.VISIBLE);
                        kdb_licence_num_ed.setText(data.getString("busRegNo"));
                        busStartTime = data.getString("busRegStartDt");
                        kdb_licence_start_time.setText(data.getString("busRegStartDt"));
                        busEndTime = data.getString("busRegEndDt");
                        kdb_licence_end_time.setText(data.getString("busRegEndDt"));
                        kdb_licence_name_ed.setText(data.getString("merchantShortHand"));
                        imageBeanList3.get(0).setNeturl(data.getString("busiLicenseImg"));
                        imageBeanList3.get(1).setNeturl(data.getString("cashDeskImg"));
                        imageBeanList3.get(2).setNeturl(data.getString("busiPlaceImg"));
                        imageBeanList3.get(3).setNeturl(data.getString("busiDoorImg"));
                        // Redraws the licence grid so the stored URLs take the place of the
                        // placeholders.
                        imageGridAdapter3.renewal();
                    }else {
                        // For other natures settlement is preset to 对私 with a 法人 account, both
                        // pickers are disabled, and the settlement-person, industry and bank-name
                        // rows are hidden. The settlement values read further down still overwrite
                        // settAccMark and legalpersonIsSett.
                        kdb_settle_detail_constraint.setVisibility(View.VISIBLE);
                        kdb_bs_layout.setVisibility(View.GONE);
                        settAccMark = "1"; //结算方式
                        kdb_settle_type_tv.setText(settleList.get(1));
                        legalpersonIsSett = "0"; //账户类型
                        kdb_user_type_tv.setText(usTypeList.get(0));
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
                    // Personal data is filled for every nature, after the nature-specific branch.
                    kdb_idName_ed.setText(data.getString("legalPersonName"));
                    kdb_card_number_ed.setText(data.getString("certificateNo"));
                    idStartTime = data.getString("certificateStartDate");
                    kdb_start_time.setText(data.getString("certificateStartDate"));
                    idEndTime = data.getString("certificateEndDate");
                    kdb_end_time.setText(data.getString("certificateEndDate"));
                    kdb_phone_ed.setText(data.getString("phone"));
                    provinceNo = data.getString("provinceNo");
                    provinceName = data.getString("provinceName");
                    cityNo = data.getString("cityNo");
                    cityName = data.getString("cityName");
                    areaNo = data.getString("areaNo");
                    areaName = data.getString("areaName");
                    // The three names are joined with dashes for display only; the codes and names
                    // stay in their own fields for the request.
                    kdb_province_tv.setText(provinceName + "-" + cityName + "-" + areaName);
                    kdb_address_ed.setText(data.getString("address"));
                    settAccMark = data.getString("settAccMark");
                    // The response must carry "0" or "1" here; Integer.decode turns it into the
                    // settleList index, so "1" shows 对私.
                    kdb_settle_type_tv.setText(settleList.get(Integer.decode(settAccMark)));
                    // N maps to "0" (法人) and any other value to "1" (非法人), which then picks
                    // usTypeList index 1.
                    legalpersonIsSett = data.getString("legalpersonIsSett").equals("N") ? "0" : "1";
                    kdb_user_type_tv.setText(usTypeList.get(Integer.decode(legalpersonIsSett)));
                    kdb_bank_num_ed.setText(data.getString("bankCardAccount"));
                    kdb_bank_phone_ed.setText(data.getString("bankCardPhone"));
                    imageBeanList.get(0).setNeturl(data.getString("certificatesFrontPic"));
                    imageBeanList.get(1).setNeturl(data.getString("certificatesBackPic"));
                    imageBeanList.get(2).setNeturl(data.getString("idcardHandPic"));
                    imageGridAdapter.renewal();
                    // 对公 forces the account type to 法人 and locks its picker, the same rule the
                    // settlement-type picker applies.
                    if ("0".equals(settAccMark)) {
                        kdb_user_type_tv.setEnabled(false);
                        kdb_user_type_tv.setText("法人");
                        legalpersonIsSett = "0";
                    } else {
                        kdb_user_type_tv.setEnabled(true);
                    }
                    // settleShowData rebuilds the settlement slot list before its URLs are
                    // written, so the gets below index a fresh list: one slot for 法人, four for
                    // 非法人.
                    kdb_settle_detail_constraint.setVisibility(View.VISIBLE);
                    if (legalpersonIsSett == "0") {
                        settleShowData(0, 1);
                        kdb_st_tv61.setVisibility(View.GONE);
                        kdb_settle_name_ed.setVisibility(View.GONE);
                        view_st_line41.setVisibility(View.GONE);
                        kdb_st_tv6.setVisibility(View.GONE);
                        kdb_settle_no_ed.setVisibility(View.GONE);
                        view_st_line5.setVisibility(View.GONE);
                        imageBeanList2.get(0).setNeturl(data.getString("bankCardPic"));
                    } else {
                        // A non-legal-person settlement needs the holder's name, ID number and
                        // three more photos, so those rows are shown and filled from the response.
                        settleShowData(0, 4);
                        kdb_st_tv61.setVisibility(View.VISIBLE);
                        kdb_settle_name_ed.setVisibility(View.VISIBLE);
                        view_st_line41.setVisibility(View.VISIBLE);
                        kdb_st_tv6.setVisibility(View.VISIBLE);
                        kdb_settle_no_ed.setVisibility(View.VISIBLE);
                        view_st_line5.setVisibility(View.VISIBLE);
                        kdb_settle_name_ed.setText(data.getString("bankCardHolder"));
                        kdb_settle_no_ed.setText(data.getString("settCrpNo"));
                        imageBeanList2.get(0).setNeturl(data.getString("bankCardPic"));
                        imageBeanList2.get(1).setNeturl(data.getString("settCrpAboveImg"));
                        imageBeanList2.get(2).setNeturl(data.getString("settCrpBelovImg"));
                        imageBeanList2.get(3).setNeturl(data.getString("nonCrpNmSettleProImg"));
                    }
                    // One redraw after all settlement slots have their URLs.
                    imageGridAdapter2.renewal();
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
        toBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Slot ids are the loop index as a string; the switch only sets each slot's placeholder
        // image and caption.
        for (int i = 0; i < 3; i++) {
            ImageGridBean imageGridBean = new ImageGridBean();
            imageGridBean.setId("" + i);
            switch (i) {
                case 0:
                    imageGridBean.setPlaceholderimage(R.mipmap.small_merchants_card1);
                    imageGridBean.setImagename("身份证正面");
                    break;
                case 1:
                    imageGridBean.setPlaceholderimage(R.mipmap.small_merchants_card2);
                    imageGridBean.setImagename("身份证反面");
                    break;
                case 2:
                    imageGridBean.setPlaceholderimage(R.mipmap.small_merchants_card3);
                    imageGridBean.setImagename("手持身份证");
                    break;
            }
            imageBeanList.add(imageGridBean);
        }
        imageGridAdapter = new kdbImageGridAdapter1(this, imageBeanList);
        kdb_grid_view.setAdapter(imageGridAdapter);
        // List code 0 marks the personal grid in onItemClick; the settlement grid uses 1 and the
        // licence grid 2.
        imageGridAdapter.setOnImageClickListener(this, 0);


        for (int i = 0; i < 4; i++) {
            ImageGridBean imageGridBean = new ImageGridBean();
            imageGridBean.setId("" + i);
            switch (i) {
                case 0:
                    imageGridBean.setPlaceholderimage(R.mipmap.big_merchants3_license);
                    imageGridBean.setImagename("营业执照");
                    break;
                case 1:
                    imageGridBean.setPlaceholderimage(R.mipmap.big_merchants3_photo1);
                    imageGridBean.setImagename("收银台照");
                    break;
                case 2:
                    imageGridBean.setPlaceholderimage(R.mipmap.big_merchants3_photo1);
                    imageGridBean.setImagename("经营场景照");
                    break;
                case 3:
                    imageGridBean.setPlaceholderimage(R.mipmap.big_merchants3_photo1);
                    imageGridBean.setImagename("门头照");
                    break;
            }
            imageBeanList3.add(imageGridBean);
        }

        imageGridAdapter3 = new kdbImageGridAdapter1(this, imageBeanList3);
        kdb_bs_grid_view.setAdapter(imageGridAdapter3);
        imageGridAdapter3.setOnImageClickListener(this, 2);
        // The detail request starts only after both grids above exist, since its response writes
        // into their slots.
        id = getIntent().getStringExtra("id");
        posKDBdetail(id);
    }

    @Override
    public void onClick(View view) {
        // Dispatches all form taps. For submit it runs its checks in a fixed order and stops at
        // the first failure with a toast, so only one message shows at a time.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.kdb_settle_type_tv: //结算类型
                // The picker is rebuilt on each tap because the single reasonPicker also serves
                // the account-type field; the tag decides which state the choice updates.
                initReason(settleList, kdb_settle_type_tv, "结算类型", "SM");
                reasonPicker.show();
                break;

            case R.id.kdb_user_type_tv:  //账户类型
                // Account type depends on settlement type, so it is blocked until settAccMark has
                // a value.
                if (settAccMark.equals("")) {
                    showToast(3, "请先选择结算类型！");
                } else {
                    initReason(usTypeList, kdb_user_type_tv, "账户类型", "LS");
                    reasonPicker.show();
                }
                break;
            case R.id.kdb_feilv_tv: //费率
                // Passes the list as it is now; if the rate request has not finished, the dialog
                // shows no choices.
                showDialog(rateBeans);
                break;
            case R.id.kdb_start_time: //身份证开始时间
                // The first argument picks the ID or the licence date pair, the last picks start
                // (1) or end (2).
                selectTime("ID", kdb_start_time, 1);
                break;
            case R.id.kdb_end_time: //身份证结束时间
                selectTime("ID", kdb_end_time, 2);
                break;
            case R.id.kdb_province_tv: //省市区
                provinceModel.showCityPicker();
                break;
            case R.id.kdb_licence_start_time: //营业开始时间
                selectTime("BUS", kdb_licence_start_time, 1);
                break;
            case R.id.kdb_licence_end_time: //营业结束时间
                selectTime("BUS", kdb_licence_end_time, 2);
                break;
            case R.id.kdb_mcc_tv: //行业类目
                // The picker exists only once the industry list has come.
                if (mccPicker != null) {
                    mccPicker.show();
                }
                break;
            case R.id.submit_bt: //提交信息
                // Order of checks: SN and rate, then licence checks for natures "1" and "2", then
                // personal data, then settlement data.
                if (TextUtils.isEmpty(kdb_pos_num_ed.getText().toString().trim())) {
                    showToast(3, "请输入SN号");
                } else if (TextUtils.isEmpty(rateId)) {
                    showToast(3, "请输选择费率");
                } else {
                    if (busNature.equals("1") || busNature.equals("2")){
                        if (TextUtils.isEmpty(mcccode)) {
                            showToast(3, "请输选行业类目");
                            return;
                        }
                        //   营业执照--  begin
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
                        // Dates are checked through the state fields, so a date shown in the view
                        // without its field set still fails here.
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
                        //  营业执照--  end
                    }
                    //   个人信息--  begin
                    for (int i = 0; i < imageBeanList.size(); i++) {
                        // Each personal slot needs an uploaded URL, checked in slot order.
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
                    //   个人信息--  end
                    //   结算信息--  begin
                    if (settAccMark == "") {
                        showToast(3, "请选择结算类型！");
                        return;
                    }
                    if (legalpersonIsSett == "") {
                        showToast(3, "请选择账户类型！");
                        return;
                    }
                    // The slot count follows the account type, so a non-legal-person account needs
                    // all four settlement photos and a legal-person one only the bank card.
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
                    // Holder name and ID are asked for only on non-legal-person accounts; for
                    // legal persons subMintData sends the ID-card name as the holder.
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
                    //   结算信息--  end
                    submit_bt.setEnabled(false);
                    subMintData();
                }
                break;
        }
    }

    //校验sn
    private void getMerchantInfoRecord(String SN) {
            // Asks the server whether the SN is already recorded, with channel fixed to "2"; the
            // reply goes to onSnChecked, and on request failure the submit button is re-enabled.
            RequestParams params = new RequestParams();
            params.put("posCode",SN);
            params.put("channel","2");
        HttpRequest.posMerchantInfoRecord(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                onSnChecked(responseObj);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Failuer(failuer.getEcode(), failuer.getEmsg());
                submit_bt.setEnabled(true);
            }
        });
    }

    private void onSnChecked(Object responseObj) {
        // Reads data as a status string: "1" means the SN is taken and "2" means the server's msg
        // explains a refusal, both re-enabling submit; any other value continues to subMintData. A
        // reply that cannot be parsed leaves the button disabled.
        try {
            JSONObject object = new JSONObject(responseObj.toString());
            if (object.getString("data").equals("1")) {
                submit_bt.setEnabled(true);
                showToast(3, "此SN已占用");
            } else if (object.getString("data").equals("2")) {
                submit_bt.setEnabled(true);
                showToast(3, object.getString("msg"));
            } else {
                subMintData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void subMintData() {
        // Builds the full edit request from the views and state fields and posts it. Licence
        // merchants send licence photos, dates, industry code and bank name and use the licence
        // name as merchantShortHand; others use the ID-card name.
        RequestParams params = new RequestParams();
        params.put("merchantCode",merchantCode);
        params.put("busNature",busNature);
        if (busNature.equals("1") || busNature.equals("2")) {  /*个体商户与公司商户不上传姓名*/
            params.put("busiLicenseImg",imageBeanList3.get(0).getNeturl());
            params.put("cashDeskImg",imageBeanList3.get(1).getNeturl());
            params.put("busiPlaceImg",imageBeanList3.get(2).getNeturl());
            params.put("busiDoorImg",imageBeanList3.get(3).getNeturl());
            params.put("busRegNo",kdb_licence_num_ed.getText().toString().trim());
            params.put("busRegStartDt",busStartTime);
            params.put("busRegEndDt",busEndTime);
            params.put("mccCd",mcccode);
            params.put("merchantShortHand",kdb_licence_name_ed.getText().toString().trim()); //商户
            params.put("bankName",kdb_bank_name_ed.getText().toString().trim());
        }else {
            params.put("merchantShortHand",kdb_idName_ed.getText().toString().trim()); //商户
        }
        // The same ID-card name also fills applicant and legalPersonName, and the one contact
        // phone fills contactPhoneNo, clientServicePhoneNo and phone.
        params.put("applicant",kdb_idName_ed.getText().toString().trim()); //申请人
        // Phone, SN, ID and card numbers go through Utility.removeSpace before sending.
        params.put("contactPhoneNo",Utility.removeSpace(kdb_phone_ed.getText().toString().trim())); //联系信息
        params.put("clientServicePhoneNo",Utility.removeSpace(kdb_phone_ed.getText().toString().trim()));
        params.put("feeId",rateId); //费率
        params.put("posCode",Utility.removeSpace(kdb_pos_num_ed.getText().toString().trim())); //sn
        params.put("provinceNo",provinceNo);
        params.put("cityNo",cityNo);
        params.put("areaNo",areaNo);
        params.put("address",kdb_address_ed.getText().toString().trim());
        params.put("certificateNo",Utility.removeSpace(kdb_card_number_ed.getText().toString().trim())); //身份证号
        params.put("certificatesFrontPic",imageBeanList.get(0).getNeturl());
        params.put("certificatesBackPic",imageBeanList.get(1).getNeturl());
        params.put("certificateEndDate",idEndTime); //证件有效期结束时间
        params.put("certificateStartDate",idStartTime); //证件有效期开始时间
        params.put("idcardHandPic",imageBeanList.get(2).getNeturl());
        params.put("legalPersonName",kdb_idName_ed.getText().toString().trim()); //姓名
        params.put("phone",Utility.removeSpace(kdb_phone_ed.getText().toString().trim()));
        params.put("activeAddress",kdb_address_ed.getText().toString().trim());
        // Both coordinate pairs come from the one location result taken when the screen opened.
        params.put("activeLatitude",Latitude); //纬度
        params.put("activeLongitude",Longitude); //经度
        params.put("registerLatitude",Latitude); //纬度
        params.put("registerLongitude",Longitude); //经度
        //  营业执照地址--  begin
        params.put("provinceName",provinceName);
        params.put("cityName",cityName);
        params.put("areaName",areaName);
        //  营业执照地址--  end
        params.put("settAccMark",settAccMark); //结算类型
        // State "0" is sent as N and anything else as Y, the reverse of the mapping in
        // posKDBdetail.
        params.put("legalpersonIsSett",legalpersonIsSett.equals("0") ? "N" : "Y"); //账户类型 N：法人 Y：非法人
        // Slot 0 is the bank card in both layouts; slots 1 to 3 exist only for a non-legal-person
        // account, which is also the only case that reads them.
        params.put("bankCardPic",imageBeanList2.get(0).getNeturl());
        if (legalpersonIsSett.equals("1")) {
            params.put("settCrpAboveImg",imageBeanList2.get(1).getNeturl());
            params.put("settCrpBelovImg",imageBeanList2.get(2).getNeturl());
            params.put("nonCrpNmSettleProImg",imageBeanList2.get(3).getNeturl());
            params.put("settCrpNo",kdb_settle_no_ed.getText().toString().trim());
            params.put("bankCardHolder",kdb_settle_name_ed.getText().toString().trim());
        }else {
            params.put("bankCardHolder",kdb_idName_ed.getText().toString().trim());
        }
        params.put("bankCardAccount",Utility.removeSpace(kdb_bank_num_ed.getText().toString().trim()));
        params.put("bankCardPhone",Utility.removeSpace(kdb_bank_phone_ed.getText().toString().trim()));
        // Bank province and city reuse the merchant's address codes.
        params.put("bankProvince",provinceNo);
        params.put("bankCity",cityNo);
        // The loading dialog is dismissed first in both callbacks.
        loadDialog.show();
        HttpRequest.getPosPEdit(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    // Success is judged by data.code, not by the HTTP result: "200" closes the
                    // screen, any other code keeps it open with submit re-enabled, and data.msg is
                    // shown in both cases.
                    if (object.getJSONObject("data").getString("code").equals("200")) {
                        finish();
                    } else {
                        submit_bt.setEnabled(true);
                    }
                    showToast(2, "" + object.getJSONObject("data").getString("msg"));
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

    private void initReason(List<String> list1, TextView textView, String content, String tagid) {
        // Builds the shared options picker for settlement type (tag SM) or account type (tag LS).
        // A choice writes its label into textView and updates settAccMark or legalpersonIsSett;
        // each choice also rebuilds the settlement slots, so settlement photos uploaded before are
        // dropped.
        reasonPicker = new OptionsPickerBuilder(KdbEditPieceActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                textView.setText(list1.get(options1));
                if (tagid.equals("SM")) {
                    // 对公 locks the account type to 法人. 对私 unlocks it and starts again from 法人,
                    // matching the one-slot grid below.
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
                } else if (tagid.equals("LS")) {
                    // 法人 keeps one settlement slot and hides the holder name and ID rows; 非法人
                    // builds four slots and shows those rows.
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
        }).setTitleText(content)
                .setContentTextSize(17)
                .setTitleSize(17)
                .setSubCalSize(16)
                .build();
        // The picker shows the same list the callback indexes, so options1 maps directly onto
        // list1.
        reasonPicker.setPicker(list1);
    }

    //制造对公对私数据
    private void settleShowData(int start, int size) {
        // Clears the settlement list and builds slots from start to size minus one, then replaces
        // the adapter. With (0, 1) that is only the bank card; with (0, 4) bank card, ID front, ID
        // back and authorisation letter.
        imageBeanList2.clear();
        for (int i = start; i < size; i++) {
            ImageGridBean imageGridBean = new ImageGridBean();
            imageGridBean.setId("" + i);
            switch (i) {
                case 0:
                    imageGridBean.setPlaceholderimage(R.mipmap.small_merchants_bank_car);
                    imageGridBean.setImagename("银行卡照片");
                    break;
                case 1:
                    imageGridBean.setPlaceholderimage(R.mipmap.small_merchants_card1);
                    imageGridBean.setImagename("身份证正面");
                    break;
                case 2:
                    imageGridBean.setPlaceholderimage(R.mipmap.small_merchants_card2);
                    imageGridBean.setImagename("身份证反面");
                    break;
                case 3:
                    imageGridBean.setPlaceholderimage(R.mipmap.small_merchants_card4);
                    imageGridBean.setImagename("非法人授权书");
                    break;
            }
            imageBeanList2.add(imageGridBean);
        }
        imageGridAdapter2 = new kdbImageGridAdapter1(this, imageBeanList2);
        kdb_st_grid_view.setAdapter(imageGridAdapter2);
        // List code 1 makes empty slots here open the picture selector with request codes ending
        // in 101.
        imageGridAdapter2.setOnImageClickListener(this, 1);
    }
    //费率
    public void showDialog(List<NewRateBean> list) {
        // Shows the rates in a grid dialog. Each tap marks the item, shows its fee value and
        // stores its fee id at once, so the confirm button only closes the dialog.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_quote_type_dialog, null);
        Button confirm = view.findViewById(R.id.data_bill_dialog_btn);
        MyGridView gridView = view.findViewById(R.id.data_bill_dialog_grid);
        madapter = new NewMerchantsGridViewAdapter(KdbEditPieceActivity.this, list);
        gridView.setAdapter(madapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**进行选中*/
                madapter.changeState(position);
                kdb_feilv_tv.setText(list.get(position).getFeeValue());
                rateId = list.get(position).getFeeId();
            }
        });

        Dialog dialog = new MyDialog3(this, true, true, 1.0f).setNewView(view);
        dialog.show();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    private void posRate() {
        // Loads all selectable rates from the response's data array; on a parse error rateBeans
        // keeps its earlier list.
        HttpRequest.posEchoFeeId(new RequestParams(), getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new GsonBuilder().serializeNulls().create(); //实例化
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    rateBeans = gson.fromJson(object.getJSONArray("data").toString(), new TypeToken<List<NewRateBean>>(){}.getType()); //序列化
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

    //region 时间选择器
    private void selectTime(String cation, TextView textView, int type) {
        // Builds a year-month-day picker; the chosen date is formatted by TimeUtils.getNewTimes
        // and written to both the matching state field and the view, keeping submit's checks in
        // step with what is shown.
        TimePickerView pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // "ID" targets the ID-card dates and any other value the licence dates; type 1 is
                // start, anything else end.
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
                textView.setText(TimeUtils.getNewTimes(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
          .setLabel("年", "月", "日", "时", "分", "秒")
          .build();
        pvTime.show();
    }

    //endregion

    //地区请求参数
    @Override
    public void postProvince(String areaLevel, String parentCode, int type) {
        // Loads one area level under parentCode. type says how to parse the reply: 0 provinces, 1
        // cities, 2 districts, each handed to the matching ProvinceModel setter; any other type
        // parses nothing.
        RequestParams params = new RequestParams();
        params.put("areaLevel", areaLevel);
        params.put("parentCode", parentCode);
        HttpRequest.getArea(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new GsonBuilder().serializeNulls().create(); //实例化
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    if (type == 0) {//表示的是省
                        List<NewProvinceBean> list = gson.fromJson(object.getJSONArray("data").toString(), new TypeToken<List<NewProvinceBean>>() {
                        }.getType());
                        provinceModel.setTitleData(list);
                    } else if (type == 1) {//表示的是市
                        List<NewCityBean> cityList = gson.fromJson(object.getJSONArray("data").toString(), new TypeToken<List<NewCityBean>>() {
                        }.getType());
                        provinceModel.setTwoLabelData(cityList);
                    } else if (type == 2) {//表示的是区
                        List<NewDistrictBean> districtBeans = gson.fromJson(object.getJSONArray("data").toString(), new TypeToken<List<NewDistrictBean>>() {
                        }.getType());
                        provinceModel.setAreaLabelData(districtBeans);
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
    public void setSelectAdrCallback(String provinceName, String cityName, String areaName, String provinceNo, String cityNo, String areaNo) {
        // Stores the chosen codes and names; the codes and names go into the request, and
        // provinceNo is what submit checks.
        kdb_province_tv.setText(provinceName + "-" + cityName + "-" + areaName);
        this.provinceNo = provinceNo;
        this.provinceName = provinceName;
        this.cityNo = cityNo;
        this.cityName = cityName;
        this.areaNo = areaNo;
        this.areaName = areaName;
    }

    @Override
    public void onItemClick(int position, int listType) {
        // Handles a tap on a photo slot. An empty slot starts capture: personal slots 0 and 1 open
        // the OCR-or-selector popup, while personal slot 2 and every settlement and licence slot
        // go straight to the picture selector. A filled slot opens PicImageActivity with its URL.
        if (listType == 0) {//个人信息页面
            if (TextUtils.isEmpty(imageBeanList.get(position).getNeturl())) {
                /**-占位图-*/
                //手持身份证直接选图
                if (position == 2) {
                    // Request code is the slot index followed by the list suffix: slot 2 gives "2"
                    // + "100" = 2100, which picUpload later splits back into 2 and 100. Indexes
                    // stay single digits because no list has more than four slots.
                    PictureSelector.create(this, Integer.parseInt(position + "100")).selectPicture(false);
                } else {
                    showEditPhotoWindow(position, listType);
                }
            } else {
                /**大图*/
                Intent intent = new Intent(KdbEditPieceActivity.this, PicImageActivity.class);
                intent.putExtra("pic", imageBeanList.get(position).getNeturl());
                startActivity(intent);
            }
        } else if (listType == 1) {//结算信息页面
            if (TextUtils.isEmpty(imageBeanList2.get(position).getNeturl())) {
                // Slot 0 gives "0101", parsed as 101, which still splits into slot 0 and list 101;
                // slot 3 gives 3101.
                PictureSelector.create(this, Integer.parseInt(position + "101")).selectPicture(false);
            } else {
                /**大图*/
                Intent intent = new Intent(KdbEditPieceActivity.this, PicImageActivity.class);
                intent.putExtra("pic", imageBeanList2.get(position).getNeturl());
                startActivity(intent);
            }

        } else if (listType == 2) {//营执信息页面
            if (TextUtils.isEmpty(imageBeanList3.get(position).getNeturl())) {
                // Licence slots follow the same scheme, e.g. slot 1 gives 1102.
                PictureSelector.create(this, Integer.parseInt(position + "102")).selectPicture(false);
            } else {
                /**大图*/
                Intent intent = new Intent(KdbEditPieceActivity.this, PicImageActivity.class);
                intent.putExtra("pic", imageBeanList3.get(position).getNeturl());
                startActivity(intent);
            }

        }
    }

    //选择识别或相册的弹窗
    private void showEditPhotoWindow(final int type, final int pos) {
        // Called as (slot index, list code), so type holds the slot and pos the grid code. Shows a
        // bottom popup: tv_photo starts OCR, tv_photograph opens the picture selector, the rest
        // close the popup.
        popView = LayoutInflater.from(this).inflate(R.layout.popwindow_main, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setFocusable(true);
        TextView tv_photo = popView.findViewById(R.id.tv_photo);
        TextView tv_photograph = popView.findViewById(R.id.tv_photograph);
        TextView tv_cancle = popView.findViewById(R.id.tv_cancle);
        LinearLayout dialog_ll = popView.findViewById(R.id.dialog_ll);//外层

        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                // OCR routes: list 0 slot 0 runs ID front and slot 1 ID back, list 1 slot 0 runs
                // bank card; each passes list code 100 or 101 so the upload lands in the right
                // list. Other combinations only close the popup.
                if (pos == 0) {  //身份证
                    if (type == 0) {
                        getIDCardIn(type, 100); //身份证正面
                    } else if (type == 1) {
                        getIDCardOn(type, 100);  //身份证反面
                    }
                } else if (pos == 1) {   //银行卡
                    if (type == 0) {
                        getBankOcr(type, 101); //银行卡
                    }
                }
            }
        });
        tv_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                // Suffix chosen from the list code; any code other than 0 or 1 falls back to the
                // licence suffix.
                String s = "";
                if (pos == 0) {
                    s = "100";//身份证
                } else if (pos == 1) {
                    s = "101";//银行卡
                } else {
                    s = "102";//营执信息
                }
                //请求码由位置和列表类型拼成
                PictureSelector.create(KdbEditPieceActivity.this, Integer.parseInt(type + s)).selectPicture(false);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });
        // A tap on the outer layout also closes the popup, since outside touches are switched off.
        dialog_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });
    }

    /**
     * 照片返回回调
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode is not checked: any result carrying an Intent goes to picUpload, and a result
        // with no Intent is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {//结果不为空
            picUpload(data, requestCode);
        }
    }

    //图片压缩
    private void picUpload(@Nullable Intent data, final int requestCode) {
        // Compresses the picked file with Luban and then uploads it. Compression errors are
        // ignored, so the slot stays empty and no upload starts.
        shouLog("---->", requestCode + "");
        /**单张图片上传*/
        final PictureBean pictureBean = data.getParcelableExtra("picture_result");
        // Files not larger than 100 KB are passed through without compression, as are paths the
        // filter rejects.
        Luban.with(this)
                .load(pictureBean.getPath())
                .ignoreBy(100)
                .setTargetDir(Utility.getPath())
                .filter(new CompressionPredicate() { //判断是否压缩
                    @Override
                    public boolean apply(String path) {
                        // Returns false for empty paths and GIF files, so those are not
                        // compressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        //截取日期地址
                        String timePath = "baojian/Android/ns" + TimeUtils.getNowTime("day");//每天存一个新的路径
                        // Splits the request code: 2102 gives slot 2 (2102 / 1000) and list code
                        // 102 (2102 % 1000), the argument order onResult expects.
                        String type = requestCode / 1000 + "";
                        String page = requestCode % 1000 + "";
                        uploadImageView.upload(Integer.parseInt(type), Integer.parseInt(page), file.getPath(), timePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();//启动压缩
    }

    //region 营业执照中身份证
    private void initSdk(String secretId, String secretKey) {
        // Default OCR type is ID front with card cropping and manual detection; each later OCR
        // call still names its own OcrType.
        OcrSDKConfig sdkConfig = OcrSDKConfig
                .newBuilder(secretId, secretKey, null)
                .setOcrType(OcrType.IDCardOCR_FRONT)
                .setCropIdCard(true)
                .setModeType(OcrModeType.OCR_DETECT_MANUAL)
                .build();
        OcrSDKKit.getInstance().initWithConfig(getApplicationContext(), sdkConfig);

    }

    /**
     * 上传成功
     *
     * @param requestCode
     * @param type
     * @param imagePath
     */
    @Override
    public void onResult(int requestCode, int type, String imagePath) {
        // requestCode here is the slot index and type the list code; the URL is stored into that
        // slot and the grid redrawn on the UI thread. Unknown list codes are ignored.
        if (type == 100) { //个人
            imageBeanList.get(requestCode).setNeturl(imagePath);
            runBle(imageGridAdapter);
        } else if (type == 101) {//结算
            imageBeanList2.get(requestCode).setNeturl(imagePath);
            runBle(imageGridAdapter2);
        } else if (type == 102) {//营执
            imageBeanList3.get(requestCode).setNeturl(imagePath);
            runBle(imageGridAdapter3);
        }
    }

    //主线程刷新UI
    private void runBle(final kdbImageGridAdapter1 mAdapter) {
        // Posts the redraw through runOnUiThread, so the adapter is touched on the main thread
        // whatever thread delivers the upload callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.renewal();
            }
        });
    }

    /**
     * 识别身份证正面
     */
    private void getIDCardIn(final int pos, final int type) {
        // Starts front-side ID OCR; success goes to revealResult, which uploads the crop and
        // offers name and number, failure shows the request id and message through popTip.
        OcrSDKKit.getInstance().startProcessOcrResultEntity(this,
                OcrType.IDCardOCR_FRONT, null, IdCardOcrResult.class, new ISdkOcrEntityResultListener<IdCardOcrResult>() {
            @Override
            public void onProcessSucceed(IdCardOcrResult idCardOcrResult, OcrProcessResult ocrProcessResult) {
                revealResult(idCardOcrResult, pos, type);
            }

            @Override
            public void onProcessFailed(String requestId, String errorMessage, OcrProcessResult ocrProcessResult) {
                popTip(requestId, errorMessage);
                Log.e("正--requestId", ocrProcessResult.toString());
            }
        });
    }

    //识别身份证反面
    private void getIDCardOn(final int pos, final int type) {
        // Back-side ID OCR; on success revealResult uploads the crop and offers the validity
        // dates.
        OcrSDKKit.getInstance().startProcessOcrResultEntity(this,
                OcrType.IDCardOCR_BACK, null, IdCardOcrResult.class, new ISdkOcrEntityResultListener<IdCardOcrResult>() {
            @Override
            public void onProcessSucceed(IdCardOcrResult idCardOcrResult, OcrProcessResult ocrProcessResult) {
                revealResult(idCardOcrResult, pos, type);
            }

            @Override
            public void onProcessFailed(String s, String s1, OcrProcessResult ocrProcessResult) {
                popTip(s, s1);
                Log.e("反--requestId", ocrProcessResult.toString());
            }
        });
    }

    /**
     * 展示身份证结果
     **/
    private void revealResult(IdCardOcrResult result, int pos, int type) {//日志输出
        // advancedInfo is a JSON string whose IdCard field holds the cropped card image in Base64;
        // it is decoded to a bitmap, written to a file and uploaded into the slot, then the dialog
        // for that side opens. A missing field or file error stops before the dialog.
        shouLog("--->", result.toString());
        String str = result.advancedInfo;
        try {
            Bitmap bitmap = ImageConvertUtil.base64ToBitmap(new JSONObject(str).getString("IdCard"));
            /**上传*/
            String timePath = "baojian/Android/ns" + TimeUtils.getNowTime("day");//每天存一个新的路径
            // Arguments are (slot, list code), so onResult fills the right slot: the front goes to
            // slot 0 and the back to slot 1 of list 100.
            uploadImageView.upload(pos, type, ImageConvertUtil.getFile(bitmap).getCanonicalPath(), timePath);
            /**展示*/
            if (pos == 0) {
                // Slot 0 offers name and number, slot 1 the validity dates.
                OcrDialog("IN", result, type);
            } else if (pos == 1) {
                OcrDialog("ON", result, type);
            }

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
    //endregion 营业执照中身份证

    //region  营业执照中银行卡图片
    /**
     * 识别银行卡
     */
    private void getBankOcr(final int pos, final int type) {
        // Bank-card OCR uses a custom UI config; success passes the card number and the scanned
        // image as Base64 to revealBankResult.
        OcrSDKKit.getInstance().startProcessOcrResultEntity(this,
                OcrType.BankCardOCR, CustomConfigUtil.getInstance().getCustomConfigUi(), BankCardOcrResult.class, new ISdkOcrEntityResultListener<BankCardOcrResult>() {
            @Override
            public void onProcessSucceed(BankCardOcrResult result, OcrProcessResult ocrProcessResult) {
                revealBankResult(result, ocrProcessResult.imageBase64Str, pos, type);
            }

            @Override
            public void onProcessFailed(String requestId, String errorMessage, OcrProcessResult ocrProcessResult) {
                popTip(requestId, errorMessage);
                Log.e("银行卡--requestId", ocrProcessResult.toString());
            }
        });
    }

    /**
     * 上传银行卡图片并展示识别结果
     **/
    private void revealBankResult(BankCardOcrResult result, String imageBs64, int pos, int type) {
        // When the OCR returns an empty image string there is no bitmap, so nothing is uploaded.
        if (!imageBs64.isEmpty()) {
            bitmap = ImageConvertUtil.base64ToBitmap(imageBs64);
        } else {
            bitmap = null;
        }
        /**图片上传*/
        String timePath = "baojian/Android/ns" + TimeUtils.getNowTime("day");//每天存一个新的路径
        try {
            uploadImageView.upload(pos, type, ImageConvertUtil.getFile(bitmap).getCanonicalPath(), timePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The number is not written directly; BankOcrDialog lets the user correct it first.
        BankOcrDialog(result.cardNo);
    }

    //endregion  营业执照中银行卡图片
    //region  营业执照中弹窗
    //银行卡提示框
    private void BankOcrDialog(String str) {
        // Shows the recognised card number in an editable field; only confirm copies the trimmed
        // text into the bank account field.
        final Dialog dialog;
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.bank_dialog_layout, null);
        EditText dialog_bank_num = view.findViewById(R.id.dialog_bank_num);
        dialog_bank_num.setText(str);
        Button confirm = view.findViewById(R.id.confirm);
        Button cancel = view.findViewById(R.id.cancel);
        dialog = new MyDialog1(this, true, true, 0.7f).setNewView(view);
        // The dialog cannot be closed by back or by an outside touch, so the user must choose
        // confirm or cancel.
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
     * Inflates the front or back layout depending on type; only the views of that side are looked
     * up, the others stay null and are read only on that side's confirm path.
     */
    private void OcrDialog(String type, IdCardOcrResult result, int idType) {
        final Dialog dialog;
        View view;
        Button confirm;
        Button cancel;
        EditText dialog_name = null;
        EditText dialog_number = null;
        EditText dialog_sTime = null;
        EditText dialog_eTime = null;
        if (type.equals("IN")) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.id_in_dialog_layout, null);
            dialog_name = view.findViewById(R.id.dialog_name);
            dialog_number = view.findViewById(R.id.dialog_number);
            dialog_name.setText(result.getName());
            dialog_number.setText(result.getIdNum());
        } else {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.id_on_dialog_layout, null);
            dialog_sTime = view.findViewById(R.id.dialog_sTime);
            dialog_eTime = view.findViewById(R.id.dialog_eTime);
            // Splits validDate at the first '-': for a value shaped like a.b.c-x.y.z the start
            // becomes abc and the end xyz once the dots are removed. The value must contain '-',
            // since indexOf would return -1 and substring would throw.
            String sTime = result.validDate.substring(0, result.validDate.indexOf("-"));
            String eTime = result.validDate.substring((sTime.length() + 1));
            sTime = sTime.replace(".", "");
            eTime = eTime.replace(".", "");
            dialog_sTime.setText(sTime);
            dialog_eTime.setText(eTime);
        }
        confirm = view.findViewById(R.id.confirm);
        cancel = view.findViewById(R.id.cancel);
        dialog = new MyDialog1(this, true, true, 0.7f).setNewView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Effectively final copies let the listener read views that were assigned inside the
        // branch.
        EditText finalDialog_name = dialog_name;
        EditText finalDialog_number = dialog_number;
        EditText finalDialog_sTime = dialog_sTime;
        EditText finalDialog_eTime = dialog_eTime;
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only list code 100 writes back, and every OCR caller in this class passes 100.
                // The back side also sets the ID date state fields so submit sees the new dates.
                if (idType == 100) {
                    if (type.equals("IN")) { //身份证正面
                        kdb_idName_ed.setText(finalDialog_name.getText().toString().trim());
                        kdb_card_number_ed.setText(finalDialog_number.getText().toString().trim());
                    } else {            //身份证反面
                        kdb_start_time.setText(finalDialog_sTime.getText().toString().trim());
                        kdb_end_time.setText(finalDialog_eTime.getText().toString().trim());
                        idStartTime = finalDialog_sTime.getText().toString().trim();
                        idEndTime = finalDialog_eTime.getText().toString().trim();
                    }

                }

            }
        });
    }
    //endregion 营业执照中弹窗
    //region 高德定位
    private void initLocation() {
        // The privacy flags are set before the client is constructed. If construction throws,
        // locationClient stays null and the error is only printed.
        AMapLocationClient.updatePrivacyShow(KdbEditPieceActivity.this, true, true);
        AMapLocationClient.updatePrivacyAgree(KdbEditPieceActivity.this, true);
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationOption = getDefaultOption();
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开启定位
    private void startLocation() {
        try {
            // The loading dialog shown here is closed by the listener when a location object
            // arrives.
            loadDialog.setTitleStr("请稍后...");
            loadDialog.show();
            // The option is applied to the client again right before locating starts.
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region :提示框

    private void isDialog(String str) {
        // A non-cancellable message whose only button closes both the dialog and the activity.
        final Dialog dialog;
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.is_dialog_layout, null);
        TextView tv1 = view.findViewById(R.id.dialog_tv1);
        TextView determine = view.findViewById(R.id.dialog_determine);
        tv1.setText(str);
        dialog = new MyDialog1(KdbEditPieceActivity.this, true, true, 0.7f).setNewView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }
    //endregion :提示框

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null delivery only logs, leaving the dialog and client as they are.
            if (location != null) {
                loadDialog.dismiss();
                StringBuffer sb = new StringBuffer();
                // Error code 0 means success, and only then are the coordinates set. Otherwise
                // they stay "" and the error text is kept in locationError.
                if (location.getErrorCode() == 0) {
                    // Coordinates are stored as the text of the doubles, which is the form the
                    // request sends.
                    Longitude = location.getLongitude() + "";
                    Latitude = location.getLatitude() + "";
                    //定位成功回调信息，设置相关消息
                    sb.append("定位成功" + "\n")
                      .append("定位类型: " + location.getLocationType() + "\n")
                      .append("经    度    : " + location.getLongitude() + "\n")
                      .append("纬    度    : " + location.getLatitude() + "\n")
                      .append("精    度    : " + location.getAccuracy() + "米" + "\n")
                      .append("提供者    : " + location.getProvider() + "\n")
                      .append("速    度    : " + location.getSpeed() + "米/秒" + "\n")
                      .append("角    度    : " + location.getBearing() + "\n")
                      .append("星    数    : " + location.getSatellites() + "\n")
                      .append("国    家    : " + location.getCountry() + "\n")
                      .append("省            : " + location.getProvince() + "\n")
                      .append("市            : " + location.getCity() + "\n")
                      .append("城市编码 : " + location.getCityCode() + "\n")
                      .append("区            : " + location.getDistrict() + "\n")
                      .append("区域 码   : " + location.getAdCode() + "\n")
                      .append("地    址    : " + location.getAddress() + "\n")
                      .append("兴趣点    : " + location.getPoiName() + "\n");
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
                // Stops after the first non-null result, success or failure, so no further results
                // are requested.
                stopLocation();
            } else {
                shouLog("---》", "失败了");
            }
        }
    };


    private AMapLocationClientOption getDefaultOption() {
        // Builds a single-shot, battery-saving request with address lookup and a 30 s network
        // timeout.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setGpsFirst(true);
        //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setHttpTimeOut(30000);
        //可选，设置定位间隔。默认为2秒
        mOption.setInterval(2000);
        //可选，设置是否返回逆地理地址信息。默认是true
        mOption.setNeedAddress(true);
        //可选，设置是否单次定位。默认是false
        mOption.setOnceLocation(true);
        //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setOnceLocationLatest(false);
        //可选，设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选，设置是否使用传感器。默认是false
        mOption.setSensorEnable(false);
        //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setWifiScan(true);
        //可选，设置是否使用缓存定位，默认为true
        mOption.setLocationCacheEnable(true);
        //可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return mOption;
    }

    /**
     * 取消定位
     */
    private void stopLocation() {
        // 停止定位
        try {
            // Wrapped in try so a null or destroyed client only prints the error.
            locationClient.stopLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // Nulling the fields makes a second call do nothing.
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
        // Releases location and OCR resources after the base class's teardown.
        super.onDestroy();
        destroyLocation();//销毁定位
        OcrSDKKit.getInstance().release();  //销毁系统OCR
    }

    //region 获取行业信息和行业类目
    private void getProfession() {
        // The industry list is read from the top-level mercTypeMCC array, not from data; once
        // parsed, initMcc builds mccPicker, which is why the industry tap checks it for null.
        HttpRequest.getIndustrykdb(new RequestParams(), getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new GsonBuilder().serializeNulls().create(); //实例化
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    merchMccBeans = gson.fromJson(object.getJSONArray("mercTypeMCC").toString(), new com.google.gson.reflect.TypeToken<List<MerchMccBean>>() {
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
    /*行业类目*/
    private void initMcc(List<MerchMccBean> mccBean, TextView mcctv) {
        // The picker index maps straight into mccBean; a choice shows getMercClsNm and stores
        // getMccCd for submit.
        mccPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mcctv.setText(mccBean.get(options1).getMercClsNm());
                mcccode = mccBean.get(options1).getMccCd();
            }
        })
         .setTitleText("行业类目")             //设置标题
         .setContentTextSize(17)             //设置内容字体大小
         .setTitleSize(17)                     //设置title字体大小
         .setSubCalSize(16)
         .build();
        mccPicker.setPicker(mccBean);
    }

    //endregion 获取行业信息和行业类目
}
