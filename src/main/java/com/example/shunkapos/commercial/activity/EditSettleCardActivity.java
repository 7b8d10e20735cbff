/*
 * Edits a merchant's settlement bank card: initData loads the current card details by merchantCode
 * into the form. The user then changes the photo, number, holder, phone, province and city, and
 * picks a bank and a branch from server search lists; submit validates the form and posts it. The
 * bank and branch text fields start live searches through text watchers, and onItemClick writes
 * the chosen names and codes back. The isBank and isBankSite flags stop that write-back from
 * clearing the codes again. A new photo, from the picker or bank card OCR, sits as a local path in
 * url4 with isEdit set, so submit uploads it first and posts only once the access URL returns.
 */
package com.example.shunkapos.commercial.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.adapter.NewMerchantsGridViewAdapter;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.commercial.model.CommEditProvinceView;
import com.example.shunkapos.cos.CosServiceFactory;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.newprojectview.adapter.BankNameAdapter;
import com.example.shunkapos.newprojectview.adapter.ZhiBankNameAdapter;
import com.example.shunkapos.newprojectview.bean.BankNameBean;
import com.example.shunkapos.newprojectview.bean.NewCityBean;
import com.example.shunkapos.newprojectview.bean.NewProvinceBean;
import com.example.shunkapos.newprojectview.bean.NewRateBean;
import com.example.shunkapos.utils.CustomConfigUtil;
import com.example.shunkapos.utils.ImageConvertUtil;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.utils.TimeUtils;
import com.example.shunkapos.utils.Utility;
import com.example.shunkapos.views.MyListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.entity.BankCardOcrResult;
import com.tencent.ocr.sdk.entity.OcrProcessResult;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 收款信息编辑页
 */
public class EditSettleCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout iv_back;
    private SimpleDraweeView id_card_is;
    private RelativeLayout province_relative;
    /**
     * b_number holds the card number, which OCR can fill; quote_xy_card_name and quote_xy_phone
     * hold holder name and phone; bank_code_ed and bankSite_tv are the search boxes for bank and
     * branch.
     */
    private EditText b_number, quote_xy_card_name, quote_xy_phone, bank_code_ed, bankSite_tv;
    private MyListView addListView, zhListView;
    private Button submit_bt;
    private CommEditProvinceView provinceView;
    private List<NewRateBean> rateBeans = new ArrayList<>();
    private String rateId = "";
    private TextView feilv_tv, province_tv;
    //读取开户银行信息
    private List<BankNameBean> bankNameBeanList = new ArrayList<>();
    /**
     * Rebuilt for every bank search response, so its rows always match the current
     * bankNameBeanList.
     */
    private BankNameAdapter bankNameAdapter;
    /**
     * While true, edits to the bank field clear bankCode and bankSiteCode and start a search;
     * onItemClick sets it false around its own setText so picking a row neither clears the code
     * nor searches again.
     */
    private boolean isBank = true;
    /**
     * Same guard for the branch field, protecting only bankSiteCode.
     */
    private boolean isBankSite = true;
    //开户支行信息
    private List<BankNameBean> zhiBankList = new ArrayList<>();
    private ZhiBankNameAdapter zhiBankNameAdapter;
    /**
     * Set only by choosing a row in the bank list, and cleared again by typing in the bank field.
     * It narrows the branch search and is sent on submit as bankCode.
     */
    private String bankCode = "";
    /**
     * Name of the chosen branch, sent on submit as bankSite; set only in onItemClick.
     */
    private String bankSite = "";
    /**
     * Code of the chosen branch, sent as unionpayCode; submit refuses while it is empty, and
     * typing in either search box clears it.
     */
    private String bankSiteCode = "";
    /**
     * Province and city codes come from the city picker via setSelectAdrCallback; both are
     * required on submit and narrow the branch search.
     */
    private String BankProvince = "";
    private String BankCity = "";
    //银行卡正面照片（本地路径或上传后的地址）
    private String url4 = "";
    /**
     * Request code shared by the picture picker launches and the check in onActivityResult.
     */
    private int BankCardIn = 1006;
    // 本地是否修改
    private boolean isEdit = false;
    /**
     * Kept as a field so each popup button handler can dismiss it.
     */
    private PopupWindow popWindow;
    private View popView;
    /**
     * Last bitmap decoded from an OCR result; it is also written to a file whose path becomes
     * url4.
     */
    private Bitmap retBitmap1;

    private NewMerchantsGridViewAdapter madapter;
    /**
     * Second segment of the storage folder path built on submit.
     */
    private String author = "Android";

    /**
     * Read from shared preferences in initData and sent with both the lookup and the update
     * request.
     */
    private String merchantCode;
    //对象存储使用
    private String region = "ap-beijing";
    // 上传控件
    private CosXmlService cosXmlService;
    private TransferManager transferManager;
    /**
     * Non-null while an upload is running; upload ignores new calls until a result listener sets
     * it back to null.
     */
    private COSXMLUploadTask cosxmlTask;

    @Override
    protected int getLayoutId() {
        // Status bar setup runs here, before the layout id is returned.
        statusBarConfig(R.color.white, true).init();
        return R.layout.edit_settle_card_activity;
    }

    @Override
    protected void initView() {
        // The storage service and its TransferManager are built first, because upload depends on
        // transferManager being ready.
        cosXmlService = CosServiceFactory.getCosXmlService(EditSettleCardActivity.this, region,
                getSecretId(), getSecretKey(), true);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);

        // 城市选择
        provinceView = new CommEditProvinceView(EditSettleCardActivity.this, this);

        feilv_tv = findViewById(R.id.feilv_tv);

        id_card_is = findViewById(R.id.id_card_is);

        b_number = findViewById(R.id.b_number);
        quote_xy_card_name = findViewById(R.id.quote_xy_card_name);
        quote_xy_phone = findViewById(R.id.quote_xy_phone);
        bank_code_ed = findViewById(R.id.bank_code_ed);
        bankSite_tv = findViewById(R.id.bankSite_tv);
        //银行开户行listView
        addListView = findViewById(R.id.addListView);
        zhListView = findViewById(R.id.zhListView);

        submit_bt = findViewById(R.id.submit_bt);

        province_tv = findViewById(R.id.province_tv);
        province_relative = findViewById(R.id.province_relative);

        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    protected void initListener() {
        // Both list views share onItemClick, which tells them apart by the parent view id.
        submit_bt.setOnClickListener(this);
        id_card_is.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        province_relative.setOnClickListener(this);
        // The watchers on the two search boxes start bank and branch lookups as the user types.
        bank_code_ed.addTextChangedListener(textWatcher);
        bankSite_tv.addTextChangedListener(zhiTextWatcher);

        addListView.setOnItemClickListener(this);
        zhListView.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        // "-1" is the default passed when no merchantCode is stored, and that value is then sent
        // to the lookup as is.
        merchantCode = SPUtils.get(this, "merchantCode", "-1").toString();
        // Fills the form from the server asynchronously; see setValue.
        posMerchantInfo(merchantCode);
    }

    /**
     * For each edit onTextChanged runs before afterTextChanged, so the codes are cleared before
     * the new search is sent.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing drops the chosen bank and its branch until rows are chosen again.
            if (isBank == true) {
                bankCode = "";
                bankSiteCode = "";
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text sends no search, and the list keeps its previous rows.
            if (!TextUtils.isEmpty(bank_code_ed.getText().toString().trim()) && isBank == true) {
                getBanks(bank_code_ed.getText().toString().trim());
            }
        }
    };
    /**
     * Branch box watcher with the same pattern, but it clears only bankSiteCode and searches with
     * getBranchs.
     */
    TextWatcher zhiTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing drops the chosen branch until a row is chosen again.
            if (isBankSite == true) {
                bankSiteCode = "";
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // As with banks, a blank entry leaves the current rows and sends no query.
            if (!TextUtils.isEmpty(bankSite_tv.getText().toString().trim()) && isBankSite == true) {
                getBranchs(bankSite_tv.getText().toString().trim());
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_card_is:
                // Tapping the card picture opens the picker directly; its result comes back to
                // onActivityResult under BankCardIn.
                PictureSelector.create(this, BankCardIn).selectPicture(Boolean.FALSE);
                break;
            // 返回
            case R.id.iv_back:
                this.finish();
                break;
            //省市区
            case R.id.province_relative:
                // The picker reports the choice back through setSelectAdrCallback.
                provinceView.showCityPicker();
                break;
            //提交
            case R.id.submit_bt:
                // Fields are checked in this order, and only the first missing one is reported.
                // The bank and branch count only once chosen from their lists.
                if (TextUtils.isEmpty(url4)) {
                    showToast(3, "银行卡正面照片");
                } else if (TextUtils.isEmpty(b_number.getText().toString().trim())) {
                    showToast(3, "银行卡号");
                } else if (TextUtils.isEmpty(quote_xy_card_name.getText().toString().trim())) {
                    showToast(3, "开户名");
                } else if (TextUtils.isEmpty(quote_xy_phone.getText().toString().trim())) {
                    showToast(3, "开户手机号");
                } else if (TextUtils.isEmpty(BankProvince)) {
                    showToast(3, "请选择省");
                } else if (TextUtils.isEmpty(BankCity)) {
                    showToast(3, "请选择市");
                } else if (TextUtils.isEmpty(bankCode)) {
                    showToast(3, "银行编码");
                } else if (TextUtils.isEmpty(bankSiteCode)) {
                    showToast(3, "开户支行网点");
                } else {
                    // A local photo (isEdit true) is uploaded first, and posData then runs from
                    // the upload success callback; a photo still at its loaded address is posted
                    // as is. The folder joins "baojian", author and the day string from TimeUtils
                    // with slashes.
                    if (isEdit == true) {
                        upload(url4, "baojian" + "/" + author + "/" + TimeUtils.getNowTime("day"));
                    } else {
                        posData();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择相册或者相机弹出框
     *
     * @param bankCardIn
     */
    private void showEditPhotoWindow(final int bankCardIn) {
        // Builds a bottom popup with three actions, bank card OCR, picking a picture and cancel;
        // tapping the background area also dismisses it.
        popView = LayoutInflater.from(EditSettleCardActivity.this).inflate(R.layout.popwindow_main, null);
        popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
        popWindow.setTouchable(true); // 设置popupwindow可点击
        popWindow.setOutsideTouchable(false); // 设置popupwindow外部不可点击
        popWindow.setFocusable(true); // 获取焦点
        TextView photo = popView.findViewById(R.id.tv_photo);
        TextView tv_photograph = popView.findViewById(R.id.tv_photograph);
        TextView cancle = popView.findViewById(R.id.tv_cancle);
        LinearLayout dialog_ll = popView.findViewById(R.id.dialog_ll);
        //识别
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
                // The OCR kit is configured again before each capture and then started for bank
                // cards; success hands the result to getBank_information, and failure shows the
                // error code and message.
                initSdk(getSecretId(), getSecretKey());
                // 2. 启动拍照界面
                OcrSDKKit.getInstance().startProcessOcrResultEntity(EditSettleCardActivity.this, OcrType.BankCardOCR, CustomConfigUtil.getInstance().getCustomConfigUi(),
                        BankCardOcrResult.class, new ISdkOcrEntityResultListener<BankCardOcrResult>() {
                            @Override
                            public void onProcessSucceed(BankCardOcrResult bankCardOcrResult, OcrProcessResult ocrProcessResult) {
                                getBank_information(bankCardOcrResult, ocrProcessResult.imageBase64Str);
                            }

                            @Override
                            public void onProcessFailed(String errCode, String errMsg, OcrProcessResult ocrProcessResult) {
                                popTip(errCode, errMsg);
                                Log.e("requestId", ocrProcessResult.toString());
                            }
                        });
            }
        });
        //拍照
        tv_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
                // Uses the request code passed to this method, so onActivityResult handles the
                // result only when it equals BankCardIn.
                PictureSelector.create(EditSettleCardActivity.this, bankCardIn).selectPicture(Boolean.FALSE);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            }
        });
        dialog_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Configures the OCR kit for bank cards in manual detect mode with the same credential getters
     * used for storage, bound to the application context.
     */
    private void initSdk(String secretId, String secretKey) {
        // 1. 获取OcrSDKConfig实例
        OcrSDKConfig ocrSDKConfig = OcrSDKConfig.newBuilder(secretId, secretKey, null)
                .setOcrType(OcrType.BankCardOCR)
                .setModeType(OcrModeType.OCR_DETECT_MANUAL)
                .build();
        // 2. 初始化SDK
        OcrSDKKit.getInstance().
                initWithConfig(getApplicationContext(), ocrSDKConfig);
    }

    /**
     * 识别银行卡信息
     *
     * @param bankCardOcrResult
     */
    public void getBank_information(BankCardOcrResult bankCardOcrResult, String imageBase64Str) {
        // Takes the card image and number from an OCR result.
        try {
            // If the image string is empty, there is no image and the picture stays as it was.
            if (!imageBase64Str.isEmpty()) {
                retBitmap1 = ImageConvertUtil.base64ToBitmap(imageBase64Str);
            } else {
                retBitmap1 = null;
            }
            if (retBitmap1 != null) {
                id_card_is.setImageBitmap(retBitmap1);
                // The bitmap is written to a file and its canonical path is stored, so submit
                // uploads it like a picked photo.
                url4 = ImageConvertUtil.getFile(retBitmap1).getCanonicalPath();
                isEdit = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The card number replaces the field only when OCR returned one; an empty number leaves
        // the typed value.
        if (!bankCardOcrResult.getCardNo().isEmpty()) {
            b_number.setText(bankCardOcrResult.getCardNo());
        }
    }

    @Override
    protected void onDestroy() {
        // The OCR kit is released on every destroy, whether or not a capture ran.
        super.onDestroy();
        // 释放内存
        OcrSDKKit.getInstance().release();
    }

    //查询商户信息
    private void posMerchantInfo(String merchantCode) {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("merchantCode", merchantCode);
        HttpRequest.posNewOnLine(mRequestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response's data object goes to setValue; parse errors are only printed, and
                // the form stays empty.
                try {
                    JSONObject jsonObject = new JSONObject(response.toString()).getJSONObject("data");
                    setValue(jsonObject);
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
     * Fills the form in key order, and getString throws on a missing key. A missing bankCardPhone
     * leaves the earlier fields set but url4 unchanged, and a missing bankCardPic sets nothing.
     * url4 receives the stored picture address with isEdit still false, so an unchanged photo is
     * posted without uploading.
     */
    private void setValue(JSONObject jsonObject) {
        try {
            id_card_is.setImageURI(jsonObject.getString("bankCardPic"));
            b_number.setText(jsonObject.getString("bankCardAccount"));
            quote_xy_card_name.setText(jsonObject.getString("bankCardHolder"));
            quote_xy_phone.setText(jsonObject.getString("bankCardPhone"));
            url4 = jsonObject.getString("bankCardPic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //银行列表查询--listview
    private void getBanks(String bankName) {
        // Empty names are skipped here as well as in the watcher.
        if (TextUtils.isEmpty(bankName)) {
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        // Only the first page, up to 100 matches, is requested.
        mRequestParams.put("page", "1");
        mRequestParams.put("pageSize", "100");
        mRequestParams.put("bankName", bankName);
        HttpRequest.getBanksOnline(mRequestParams, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject dataResult = jsonObject.getJSONObject("data");
                    // The list array is read only when totalCount is positive, so a zero count
                    // with no list array still clears the rows.
                    int totalCount = jsonObject.getJSONObject("data").getInt("totalCount");
                    // The list is replaced by the matches, or emptied when totalCount is zero.
                    if (totalCount > 0) {
                        bankNameBeanList = gson.fromJson(dataResult.getJSONArray("list").toString(), new TypeToken<List<BankNameBean>>() {
                        }.getType());
                    } else {
                        bankNameBeanList = new ArrayList<>();
                    }
                    // A new adapter is built for each response, so onItemClick's position indexes
                    // the same list the rows were drawn from.
                    bankNameAdapter = new BankNameAdapter(EditSettleCardActivity.this, bankNameBeanList);
                    bankNameAdapter.notifyDataSetChanged();
                    addListView.setAdapter(bankNameAdapter);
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
     * 开户支行列表
     *
     * @param bankSiteName
     */
    private void getBranchs(String bankSiteName) {
        // Province, city and bank codes are sent as they are; any of them is an empty string until
        // the user has chosen it.
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("page", "1");
        mRequestParams.put("pageSize", "100");
        mRequestParams.put("provinceCode", BankProvince);
        mRequestParams.put("cityCode", BankCity);
        mRequestParams.put("bankCode", bankCode);
        mRequestParams.put("bankSiteName", bankSiteName);

        HttpRequest.getBranchsOnline(mRequestParams, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {

                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject dataResult = jsonObject.getJSONObject("data");
                    int totalCount = jsonObject.getJSONObject("data").getInt("totalCount");
                    // As with banks, a zero totalCount empties the branch list.
                    if (totalCount > 0) {
                        zhiBankList = gson.fromJson(dataResult.getJSONArray("list").toString(), new TypeToken<List<BankNameBean>>() {
                        }.getType());
                    } else {
                        zhiBankList = new ArrayList<>();
                    }
                    //开户支行网点
                    zhiBankNameAdapter = new ZhiBankNameAdapter(EditSettleCardActivity.this, zhiBankList);
                    zhiBankNameAdapter.notifyDataSetChanged();
                    zhListView.setAdapter(zhiBankNameAdapter);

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
     * Uploads the file at path to the storage bucket under bucketPath, and on success stores the
     * returned URL and posts the form.
     */
    private void upload(String path, String bucketPath) {
        if (TextUtils.isEmpty(path))
            return;

        // Only one upload runs at a time; a submit while cosxmlTask is set does nothing.
        if (cosxmlTask == null) {
            File uploadFile = new File(path);
            // The object key is the folder plus the file name: bucketPath "a/b" with path
            // "/data/x/card.jpg" gives "a/b/card.jpg", and an empty bucketPath gives just
            // "card.jpg".
            String cosPath = TextUtils.isEmpty(bucketPath) ? uploadFile.getName() : bucketPath + File.separator + uploadFile.getName();
            cosxmlTask = transferManager.upload(getBucketName(), cosPath, path, null);
            Log.e("参数-------》", getBucketName() + "----" + cosPath + "---" + path);
            cosxmlTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                }
            });

            cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long progress, long max) {
                }
            });

            //显示上传结果。
            cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // Order here: clear the task so later uploads can start, replace url4 with the
                    // remote address, then clear isEdit so a later submit does not upload again,
                    // and finally post.
                    COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                    cosxmlTask = null;
                    setResult(RESULT_OK);
                    url4 = cOSXMLUploadTaskResult.accessUrl;
                    shouLog("--------->", url4);
                    isEdit = false;
                    posData();
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    // A failed task is cleared unless it is paused, so the next submit can start
                    // over, and the user is told on the main thread.
                    if (cosxmlTask.getTaskState() != TransferState.PAUSED) {
                        cosxmlTask = null;
                        Log.e("1111", "上传失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(3, "图片上传失败！请重新选择图片");
                            }
                        });
                    }
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        serviceException.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends all form values and the picture address as the update request; it is reached only
     * after submit's checks pass, directly or through upload.
     */
    private void posData() {

        RequestParams params = new RequestParams();
        params.put("merchantCode", merchantCode);
        params.put("bankCardAccount", b_number.getText().toString().trim());
        params.put("bankCardHolder", quote_xy_card_name.getText().toString().trim());
        params.put("bankCardPhone", quote_xy_phone.getText().toString().trim());
        params.put("bankCardPic", url4);
        params.put("bankProvince", BankProvince);
        params.put("bankCity", BankCity);
        params.put("bankCode", bankCode);
        params.put("bankSite", bankSite);
        // The branch code goes out under the name unionpayCode, next to the branch name as
        // bankSite.
        params.put("unionpayCode", bankSiteCode);

        HttpRequest.posUpdateSettleAccountOnline(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jso = null;
                try {
                    jso = new JSONObject(response.toString());
                    JSONObject jsonObject = jso.getJSONObject("data");
                    // Success is read from code inside data, compared as the string "200"; on
                    // success the screen closes, otherwise the server's msg is shown and the form
                    // stays.
                    if (jsonObject.getString("code").equals("200")) {
                        showToast(3, "修改成功，等待审核！");
                        finish();
                    } else {
                        showToast(3, jsonObject.getString("msg"));
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    //--------------------省市区----------------------------
    //省市区
    public void postProvince(String areaLevel, String parentCode, int type) {
        // Loads areas for the city picker: type 0 parses data as provinces for the first level,
        // type 1 as cities for the second, and any other type parses nothing.
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("areaLevel", areaLevel);
        mRequestParams.put("parentCode", parentCode);

        HttpRequest.getArea(mRequestParams, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (type == 0) {
                        List<NewProvinceBean> provinceBeans = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<NewProvinceBean>>() {
                        }.getType());
                        // 选择省份
                        provinceView.setTitleData(provinceBeans);
                    } else if (type == 1) {
                        List<NewCityBean> cityBeans = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<NewCityBean>>() {
                        }.getType());
                        // 选择市
                        provinceView.setTwoLabelData(cityBeans);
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

    public void setSelectAdrCallback(String adrText, String provinceCode, String cityCode) {
        // Receives the picked label and codes; the codes feed submit validation and the branch
        // search.
        province_tv.setText(adrText);
        BankProvince = provinceCode;
        BankCity = cityCode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a bank fills its name and code, and picking a branch fills its name and code;
        // each list's adapter is cleared afterwards.
        switch (parent.getId()) {
            //银行名称
            case R.id.addListView:
                // The guard goes off before setText so the watcher neither clears bankCode and
                // bankSiteCode nor searches for the chosen name; a branch chosen earlier therefore
                // keeps its code. The guard is turned back on once the code is stored.
                isBank = false;

                bank_code_ed.setText(bankNameBeanList.get(position).getName());

                bankCode = bankNameBeanList.get(position).getCode();

                // Clearing the adapter hides the matches once a row is chosen.
                bankNameAdapter.clear();
                isBank = true;
                break;
            case R.id.zhListView:
                // Same guard for the branch box, so bankSiteCode survives the setText.
                isBankSite = false;

                bankSite_tv.setText(zhiBankList.get(position).getName());

                bankSite = zhiBankList.get(position).getName();

                bankSiteCode = zhiBankList.get(position).getCode();

                zhiBankNameAdapter.clear();
                isBankSite = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results under BankCardIn with non-null data are handled.
        if (requestCode == BankCardIn && data != null) {
            PictureBean pictureBean = data.getParcelableExtra("picture_result");

            // The picked file is compressed before use; ignoreBy(100) leaves files under 100 KB as
            // they are, and the filter keeps empty paths and GIFs out of compression.
            Luban.with(this)
                    .load(pictureBean.getPath())//传入要压缩的图片
                    .ignoreBy(100)//忽略不压缩图片的大小
                    .setTargetDir(Utility.getPath())//设置压缩后文件存储位置
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                        }
                    })//设置当前压缩图片的格式，gif格式不会被压缩
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            //压缩开始前调用
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed file's path becomes url4 and the preview, and isEdit
                            // makes the next submit upload it.
                            url4 = file.getPath();
                            id_card_is.setImageBitmap(BitmapFactory.decodeFile(url4));
                            isEdit = true;
                        }

                        @Override
                        public void onError(Throwable e) {
                            //当压缩过程出现问题时调用
                        }
                    }).launch();
        }
    }

}
