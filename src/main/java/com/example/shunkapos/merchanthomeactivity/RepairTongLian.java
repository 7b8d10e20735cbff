/*
 * Lets a user correct a merchant's settlement bank details. On start it loads the merchant record
 * by the intent's id, fills in the card photo and account number, and keeps the two merchant ids
 * that the submit sends. Typing in the bank or branch box queries the server for matches; picking
 * a match fills the box and stores its code, and any later typing clears that code. A picked photo
 * is compressed, shown, and uploaded to object storage, and the returned URL becomes the picture
 * field. Submit needs the photo URL, card number, bank code and branch code before it posts the
 * update and closes.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.cos.CosServiceFactory;
import com.example.shunkapos.merchanthomeadapter.AddressNewAdapter;
import com.example.shunkapos.merchanthomeadapter.PayNewAdapter;
import com.example.shunkapos.merchanthomebean.AddressNewBean;
import com.example.shunkapos.merchanthomebean.PayCodeBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.TimeUtils;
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
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class RepairTongLian extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout iv_back;
    private Button submit_bt;
    private SimpleDraweeView id_card_is;
    /**
     * Card number box, bank search box and branch search box; the two search boxes drive the two
     * suggestion lists below.
     */
    private EditText b_number, bank_code_ed, bankSite_tv;
    private MyListView bankListView, zhListView;
    private AddressNewAdapter addressNewAdapter;
    /**
     * Code of the bank picked from the suggestion list; empty means nothing picked yet, and submit
     * then stops with a toast.
     */
    private String bankCode = "";
    private List<AddressNewBean> addressNewBeanList = new ArrayList<>();
    /**
     * Turned off only while a list pick writes the bank box, so that write neither clears bankCode
     * nor starts another search.
     */
    private boolean isBankSwitch = true;
    /**
     * Same role as isBankSwitch, for the branch box and payCode.
     */
    private boolean isPaySwitch = true;
    private List<PayCodeBean> payNewBeanList = new ArrayList<>();
    private PayNewAdapter payNewAdapter;
    /**
     * Branch code from the picked branch suggestion; it is sent as updateCnapson and must be
     * non-empty to submit.
     */
    private String payCode = "";
    // 腾讯云
    private CosXmlService cosXmlService;
    private TransferManager transferManager;
    /**
     * Current upload; upload() starts a new one only while this is null, and it is reset after
     * success or after a failure that is not a pause.
     */
    private COSXMLUploadTask cosxmlTask;
    private String region = "ap-beijing";
    /**
     * Remote folder for the next upload; getLuBan rebuilds it before each compression.
     */
    private String folderName = "";
    /**
     * Request code for the picture selector, also passed through compression and upload as the tag
     * that routes the result URL into bankPic.
     */
    private final int BIZPIC = 0x40c4;
    /**
     * URL of the newly uploaded card photo; it stays empty until an upload succeeds, and submit
     * requires it.
     */
    private String bankPic = "";
    private String tlMerchantid = "";
    private String merchantid = "";
    private String id = "";

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.repair_tong_lian;
    }

    @Override
    protected void initView() {
        // 腾讯云
        cosXmlService = CosServiceFactory.getCosXmlService(this, region, getSecretId(), getSecretKey(), true);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);

        iv_back = findViewById(R.id.iv_back);
        submit_bt = findViewById(R.id.submit_bt);
        id_card_is = findViewById(R.id.id_card_is);
        b_number = findViewById(R.id.b_number);
        bank_code_ed = findViewById(R.id.bank_code_ed);
        bankSite_tv = findViewById(R.id.bankSite_tv);
        bankListView = findViewById(R.id.bankListView);
        zhListView = findViewById(R.id.zhListView);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        id_card_is.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        bank_code_ed.addTextChangedListener(bankWatcher);
        bankSite_tv.addTextChangedListener(payWatcher);
        bankListView.setOnItemClickListener(this);
        // Branch pick: the switch is off around setText, so payWatcher neither clears payCode nor
        // searches for the picked name; clearing the adapter then hides the list.
        zhListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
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
        // 获取传值
        id = getIntent().getStringExtra("id");
        // 请求详情
        getQuteData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;
            case R.id.id_card_is: // 上传银行卡照片
                // The chosen picture returns through onActivityResult under BIZPIC.
                PictureSelector
                        .create(this, BIZPIC)
                        .selectPicture(false);
                break;
            case R.id.submit_bt: // 提交
                // Checks run in field order and stop at the first gap, so only one toast shows.
                // For example, with a photo and a card number but a bank name typed and never
                // picked, bankCode is empty and the bank message shows.
                if (TextUtils.isEmpty(bankPic)) {
                    showToast(3, "请上传银行卡图片");
                    return;
                }
                if (TextUtils.isEmpty(b_number.getText().toString().trim())) {
                    showToast(3, "请输入银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(bankCode)) {
                    showToast(3, "请输入所属银行");
                    return;
                }
                if (TextUtils.isEmpty(payCode)) {
                    showToast(3, "请输入支行");
                    return;
                }
                posData();
                break;
        }
    }

    /**
     * Posts the uploaded photo URL, the trimmed card number, the picked bank and branch codes and
     * the two ids from the detail load. On success the screen closes; on failure the base error
     * handler runs and the inputs stay for a retry.
     */
    private void posData() {
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("updateSettlebankpic", bankPic);
        params.put("updateAcctid", b_number.getText().toString().trim());
        params.put("updateBankcode", bankCode);
        params.put("updateCnapson", payCode);
        params.put("tlMerchantid", tlMerchantid);
        params.put("merchantid", merchantid);
        HttpRequest.getUpdateReport(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                loadDialog.dismiss();
                finish();
            }

            @Override
            public void onFailure(OkHttpException error) {
                Failuer(error.getEcode(), error.getEmsg());
                loadDialog.dismiss();
            }
        });


    }

    /**
     * Searches banks by the typed text and replaces both the list and its adapter with the
     * "bankCode" array inside "data", parsed into AddressNewBean items. If either key is missing,
     * JSONException is only logged and the previous list stays on screen.
     */
    private void getBankCode(String key) {
        RequestParams params = new RequestParams();
        params.put("filter", key);
        HttpRequest.getQueryBankCode(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                JSONObject bankJson;
                try {
                    bankJson = new JSONObject(response.toString()).getJSONObject("data");
                    addressNewBeanList = gson.fromJson(bankJson.getJSONArray("bankCode").toString(), new TypeToken<List<AddressNewBean>>() {
                    }.getType());
                    addressNewAdapter = new AddressNewAdapter(RepairTongLian.this, addressNewBeanList);
                    addressNewAdapter.notifyDataSetChanged();
                    bankListView.setAdapter(addressNewAdapter);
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

    /**
     * 搜索支行
     *
     * @param key
     */
    private void getPayCode(String key) {
        // The filter holds only the typed branch text; the picked bank code is not sent. Results
        // come from the same "data"/"bankCode" shape and are parsed into PayCodeBean items.
        RequestParams params = new RequestParams();
        params.put("filter", key);
        HttpRequest.getQuerySubBankCod(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                JSONObject bankJson;
                try {
                    bankJson = new JSONObject(response.toString()).getJSONObject("data");
                    payNewBeanList = gson.fromJson(bankJson.getJSONArray("bankCode").toString(), new TypeToken<List<PayCodeBean>>() {
                    }.getType());
                    payNewAdapter = new PayNewAdapter(RepairTongLian.this, payNewBeanList);
                    payNewAdapter.notifyDataSetChanged();
                    zhListView.setAdapter(payNewAdapter);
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

    /**
     * Runs after each edit of the bank box, whether typed or set by a pick.
     */
    TextWatcher bankWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A typed change drops the picked code until a suggestion is picked again.
            if (isBankSwitch) {
                bankCode = "";
            }
            // Blank or whitespace-only text starts no search, so emptying the box leaves the old
            // suggestions on screen.
            if (!TextUtils.isEmpty(bank_code_ed.getText().toString().trim()) && isBankSwitch) {
                getBankCode(bank_code_ed.getText().toString().trim());
            }
        }
    };
    /**
     * Mirrors bankWatcher for the branch box: a typed change clears payCode and, for non-blank
     * text, searches branches; both steps are skipped while isPaySwitch is false.
     */
    TextWatcher payWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isPaySwitch) {
                payCode = "";
            }
            if (!TextUtils.isEmpty(bankSite_tv.getText().toString().trim()) && isPaySwitch) {
                getPayCode(bankSite_tv.getText().toString().trim());
            }
        }
    };

    /**
     * Bank pick from bankListView. Index i points into addressNewBeanList, which each search
     * replaces together with the adapter, so the two stay in step. The branch box and payCode are
     * left as they are.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        isBankSwitch = false;
        bank_code_ed.setText(addressNewBeanList.get(i).getName());
        bankCode = addressNewBeanList.get(i).getCode();
        addressNewAdapter.clear();
        isBankSwitch = true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any non-null data under this request code is used, so a
        // cancelled pick that returns no data is ignored.
        if (requestCode == BIZPIC && data != null) {
            PictureBean resultCode1 = data.getParcelableExtra("picture_result");
            String path = resultCode1.getPath();
            getLuBan(path, BIZPIC, id_card_is);
        }

    }

    /**
     * 压缩图片
     */
    private void getLuBan(String path, int value, SimpleDraweeView ivimg) {
        // Fixed prefix plus TimeUtils.getNowTime("day"), so uploads are grouped by that day value.
        folderName = "authentication/shunka/tlAndroid/" + TimeUtils.getNowTime("day");
        // Files under 100 KB (ignoreBy) and paths rejected by the filter are not compressed;
        // onSuccess receives the file to upload and onError only shows a toast.
        Luban.with(this)
                .load(path)
                // 设置忽略压缩大小
                .ignoreBy(100)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returns false for a blank path or a path ending in .gif in any letter
                        // case, which keeps that file out of compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {

                        // The preview shows the compressed file at once, before the upload
                        // finishes; the same file is then uploaded under folderName with the tag
                        // in value.
                        ivimg.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                        upload(file.getPath(), folderName, value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(3, "图片压缩失败！请重新选择图片");
                    }
                }).launch();
    }

    /**
     * 上传图片
     *
     * @param uploadPath
     * @param folderName
     */
    private void upload(String uploadPath, String folderName, int value) {
        loadDialog.show();
        // Only one upload runs at a time; while cosxmlTask is set, a new call starts nothing.
        if (cosxmlTask == null) {
            File file = new File(uploadPath);
            String cosPath;
            // Example: folder "authentication/shunka/tlAndroid/D" and file a.jpg give
            // "authentication/shunka/tlAndroid/D/a.jpg"; with an empty folder only the file name
            // is used.
            if (TextUtils.isEmpty(folderName)) {
                cosPath = file.getName(); //使用默认的文件名
            } else {
                cosPath = folderName + File.separator + file.getName();
            }
            //上传
            cosxmlTask = transferManager.upload(getBucketName(), cosPath, uploadPath, null);
            Log.e("参数-------》", getBucketName() +  "----" + cosPath + "---" + uploadPath);
            //设置任务状态回调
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
            cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    loadDialog.dismiss();
                    // The result is cast to the upload task result to read accessUrl, the object's
                    // URL. The task is cleared here so the next pick can upload.
                    COSXMLUploadTask.COSXMLUploadTaskResult downResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                    cosxmlTask = null;
                    Log.e("1111", "成功");
                    switch (value) {
                        case BIZPIC:
                            bankPic = downResult.accessUrl;
                            break;
                    }
                    // Marks this activity's result as OK for the screen that started it.
                    setResult(RESULT_OK);
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                    // 上传回调不在主线程，提示和界面操作回到主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                            // A paused task is kept, which blocks new uploads; any other failure
                            // clears it and asks the user to pick again.
                            if (cosxmlTask.getTaskState() != TransferState.PAUSED) {
                                cosxmlTask = null;
                                showToast(2, "图片上传失败！请重新选择图片");
                            }
                            if (exception != null) {
                                exception.printStackTrace();
                            }
                            if (serviceException != null) {
                                serviceException.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * 查询商户详情的数据
     */

    private void getQuteData() {
        // Loads the merchant record for id and fills in the ids that posData sends, plus the
        // stored card photo and account number. getString throws on a missing key, so fields after
        // that key stay unset and the exception is only logged.
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpRequest.getInfo(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                loadDialog.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(response.toString()).getJSONObject("data");
                    // The submit targets the loaded merchant.
                    tlMerchantid = json.getString("tlMerchantid");
                    merchantid = json.getString("merchantid");
                    // The stored photo is only displayed; bankPic stays empty, so submit still
                    // asks for a new upload.
                    id_card_is.setImageURI(json.getString("settlebankpic"));
                    b_number.setText(json.getString("acctid"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(OkHttpException error) {
                Failuer(error.getEcode(), error.getEmsg());
                loadDialog.dismiss();
            }
        });
    }


}
