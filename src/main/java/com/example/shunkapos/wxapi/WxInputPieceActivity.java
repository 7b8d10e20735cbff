/*
 * Runs a merchant's application form. Views are bound in initView, a resubmission fills the fields
 * and both stored photo URLs in initData, and each photo tap opens a picker whose result is
 * compressed and uploaded before its URL is kept. Submitting checks the fields in a fixed order,
 * stopping at the first failure with a toast, then posts them with both photo URLs. The two URL
 * fields are the state shared between the upload callbacks and submission, and submission needs
 * both to be non-empty.
 */
package com.example.shunkapos.wxapi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.cos.CosServiceFactory;
import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * WeChat (channel 11) application. Type "0" starts empty; type "1" loads the rejected record passed
 * as "ldBean" for resubmission. The ID card photos go PictureSelector → Luban → COS, and the form
 * goes to posWxIncoming, which stores the merchant's record.
 */
public class WxInputPieceActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout iv_back;
    private EditText store_name, id_name, id_number, phone, bank_num;
    private SimpleDraweeView id_card_is, id_card_on;
    private Button subMint_btn;
    /**
     * Request codes that tell the id_card_is and id_card_on photos apart on return from the picker
     * and on through compression and upload.
     */
    private final int ISIDCARD = 11003, BACKIDCARD = 11004;
    /**
     * Photo URLs sent with the form; they stay empty until an upload succeeds or a resubmitted
     * record supplies them, and submission is blocked while either is empty.
     */
    private String idCardCopy = "", idCardNational = "";
    /**
     * Built once in initView and reused for both uploads.
     */
    private TransferManager transferManager;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.wx_input_piece_activity;
    }

    @Override
    protected void initView() {
        // Created before any picker can return, since upload relies on it; the service targets the
        // ap-beijing region.
        transferManager = new TransferManager(CosServiceFactory.getCosXmlService(this, "ap-beijing",
                getSecretId(), getSecretKey(), true), new TransferConfig.Builder().build());
        iv_back = findViewById(R.id.iv_back);
        store_name = findViewById(R.id.store_name);
        id_name = findViewById(R.id.id_name);
        id_number = findViewById(R.id.id_number);
        phone = findViewById(R.id.phone);
        bank_num = findViewById(R.id.bank_num);
        id_card_is = findViewById(R.id.id_card_is);
        id_card_on = findViewById(R.id.id_card_on);
        subMint_btn = findViewById(R.id.subMint_btn);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        id_card_is.setOnClickListener(this);
        id_card_on.setOnClickListener(this);
        subMint_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Any other type, including none, leaves the form empty.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            ChannelListBean.wxPosIncoming ldBean = (ChannelListBean.wxPosIncoming) getIntent().getSerializableExtra("ldBean");
            store_name.setText(ldBean.getStoreName());
            id_name.setText(ldBean.getIdCardName());
            id_number.setText(ldBean.getIdCardNumber());
            phone.setText(ldBean.getMobilePhone());
            bank_num.setText(ldBean.getAccountNumber());
            // Keeping the stored URLs lets a resubmission pass validation without uploading the
            // photos again.
            idCardCopy = ldBean.getIdCardCopy();
            idCardNational = ldBean.getIdCardNational();
            id_card_is.setImageURI(idCardCopy);
            id_card_on.setImageURI(idCardNational);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.id_card_is:
                // The request code comes back in onActivityResult and decides which photo the
                // upload fills.
                PictureSelector.create(this, ISIDCARD).selectPicture(false);
                break;
            case R.id.id_card_on:
                PictureSelector.create(this, BACKIDCARD).selectPicture(false);
                break;
            case R.id.subMint_btn:
                // Checks run in this order and return at the first failure, so each tap shows only
                // one toast.
                if (TextUtils.isEmpty(store_name.getText().toString().trim())) {
                    showToast(3, "请输入商户简称");
                    return;
                }
                if (TextUtils.isEmpty(id_name.getText().toString().trim())) {
                    showToast(3, "请输入身份证姓名");
                    return;
                }
                // Only the trimmed length is checked, so any 18 characters pass; the same holds
                // for the 11-character phone check.
                if (id_number.getText().toString().trim().length() != 18) {
                    showToast(3, "请输入18位身份证号");
                    return;
                }
                if (phone.getText().toString().trim().length() != 11) {
                    showToast(3, "请输入11位手机号");
                    return;
                }
                if (TextUtils.isEmpty(bank_num.getText().toString().trim())) {
                    showToast(3, "请输入结算卡号");
                    return;
                }
                if (TextUtils.isEmpty(idCardCopy) || TextUtils.isEmpty(idCardNational)) {
                    showToast(3, "请上传身份证正反面照片");
                    return;
                }
                subMint();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent is ignored; other request codes only reach super.
        if (data != null && (requestCode == ISIDCARD || requestCode == BACKIDCARD)) {
            PictureBean pictureBean = data.getParcelableExtra("picture_result");
            // The request code is passed on so the compressed file ends up in the matching URL
            // field.
            getLuBan(pictureBean.getPath(), requestCode);
        }
    }

    private void getLuBan(String path, final int code) {
        // Luban's ignoreBy skips compressing files under 100 KB, and launch runs the work in the
        // background.
        Luban.with(this).load(path).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                upload(file, code);
            }

            @Override
            public void onError(Throwable e) {
                // On failure nothing is uploaded and the stored URL keeps its earlier value.
                showToast(3, "图片压缩失败！请重新选择图片");
            }
        }).launch();
    }

    /** Uploads on the COS thread; the URL and preview are set back on the main thread. */
    private void upload(File file, final int code) {
        loadDialog.show();
        // Keys are grouped under one folder per day in yyyyMMdd form, followed by the compressed
        // file's name.
        String cosPath = "authentication/shunka/wxAndroid/" + TimeUtils.getNowTime("day") + "/" + file.getName();
        // The null upload id starts a fresh upload instead of resuming one.
        transferManager.upload(getBucketName(), cosPath, file.getPath(), null).setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, final CosXmlResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        // accessUrl becomes both the stored value and the preview source.
                        String url = ((COSXMLUploadTask.COSXMLUploadTaskResult) result).accessUrl;
                        if (code == ISIDCARD) {
                            idCardCopy = url;
                            id_card_is.setImageURI(url);
                        } else {
                            idCardNational = url;
                            id_card_on.setImageURI(url);
                        }
                        showToast(2, "图片上传成功");
                    }
                });
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // A failed upload keeps the earlier URL, so a resubmission's stored photo still
                // counts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        showToast(2, "图片上传失败！请重新选择图片");
                    }
                });
            }
        });
    }

    private void subMint() {
        // The dialog is dismissed in both callbacks before the response is read.
        loadDialog.show();
        RequestParams params = new RequestParams();
        // The three ids come from inherited getters; the rest are the trimmed field values and the
        // two photo URLs.
        params.put("merchantUserId", getMerchantUserId());
        params.put("parentId", getParentId());
        params.put("userId", getmUserId());
        params.put("storeName", store_name.getText().toString().trim());
        params.put("idCardName", id_name.getText().toString().trim());
        params.put("idCardNumber", id_number.getText().toString().trim());
        params.put("mobilePhone", phone.getText().toString().trim());
        params.put("accountNumber", bank_num.getText().toString().trim());
        params.put("idCardCopy", idCardCopy);
        params.put("idCardNational", idCardNational);
        HttpRequest.posWxIncoming(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(responseObj.toString());
                    // Only code "200" counts as success and closes the screen; any other code
                    // shows the server's msg and leaves the form open for editing.
                    if (obj.getString("code").equals("200")) {
                        showToast(2, "提交成功");
                        finish();
                    } else {
                        showToast(3, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks code or msg ends here with only a stack
                    // trace, and the form stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                loadDialog.dismiss();
                // Network or HTTP failures go to the inherited Failuer handler with the error code
                // and message.
                Failuer(e.getEcode(), e.getEmsg());
            }
        });
    }
}
