/*
 * Collects the legal person's identity details for a merchant application (name, ID number, phone,
 * ID validity period and photos of both ID card sides) and forwards them to LDReportXWActivity02.
 * When the intent's type is "1" or "2", the form is prefilled from an ldBean in the intent, and
 * that bean is passed on as well. Tapping a photo opens PictureSelector, and onActivityResult
 * hands the chosen path to getLuBan. getLuBan compresses the image, previews it and calls upload,
 * which sends it to COS storage; on success, saveUploadResult stores the returned URL in the front
 * or back field. The Next button only proceeds once every text field, both dates and both photo
 * URLs are set, so an upload must succeed before the user can continue.
 */
package com.example.shunkapos.ldactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.bean.StringBean;
import com.example.shunkapos.cos.CosServiceFactory;
import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.example.shunkapos.merchanthomebean.LDDataBean;
import com.example.shunkapos.utils.StringUtil;
import com.example.shunkapos.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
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
import java.util.Date;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LDReportXWActivity01 extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox year_checkBox;
    private TextView ld_credit_year_start_tv, ld_credit_year_end_tv;
    /**
     * An empty string means the date has not been chosen yet; the Next button checks both. They
     * are filled by the time picker, by the long-term checkbox (end only) or by the prefill in
     * initData.
     */
    private String startTime = "", endTime = "";
    private SimpleDraweeView id_card_is, id_card_on;
    private Button nextOne;
    private EditText id_name, id_number, phone;
    /**
     * These request codes pick the picture side in onActivityResult. They are also passed through
     * compression and upload, so that saveUploadResult() knows which URL field to fill.
     */
    private final int ISIDCARD = 11003, BACKIDCARD = 11004;
    /**
     * legalidpicfront and legalidpicback hold remote image URLs, taken either from the prefilled
     * ldBean or from a finished upload, never a local path. legalidexpire is built only when Next
     * is pressed. folderName is reset on every compression.
     */
    private String folderName = "", legalidpicfront = "", legalidpicback = "", legalidexpire = "";
    private ChannelListBean.ldPosIncomingVO ldBean;
    /**
     * Overwritten in initData from the "type" extra, which decides both the prefill and the type
     * forwarded to the next screen.
     */
    private String type = "0";
    private LinearLayout iv_back;
    /**
     * Assigned in initView, so other classes can reach the running instance through this static
     * field.
     */
    public static LDReportXWActivity01 instance = null;
    private CosXmlService cosXmlService;
    private TransferManager transferManager;
    private String region = "ap-beijing";
    /**
     * Holds the one upload in flight. upload() only starts a new task while this is null, and both
     * result callbacks clear it, except when the failed task is paused.
     */
    private COSXMLUploadTask cosxmlTask;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.ld_report_activity01;
    }

    @Override
    protected void initView() {
        instance = this;

        // One storage service and transfer manager are built per activity instance and reused for
        // every photo upload on this screen.
        cosXmlService = CosServiceFactory.getCosXmlService(this, region, getSecretId(), getSecretKey(), true);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);

        ld_credit_year_start_tv = findViewById(R.id.ld_credit_year_start_tv);
        ld_credit_year_end_tv = findViewById(R.id.ld_credit_year_end_tv);
        year_checkBox = findViewById(R.id.year_checkBox);
        id_card_is = findViewById(R.id.id_card_is);
        id_card_on = findViewById(R.id.id_card_on);
        nextOne = findViewById(R.id.nextOne);
        id_name = findViewById(R.id.id_name);
        id_number = findViewById(R.id.id_number);
        phone = findViewById(R.id.phone);
        iv_back = findViewById(R.id.iv_back);


    }

    @Override
    protected void initListener() {
        ld_credit_year_start_tv.setOnClickListener(this);
        ld_credit_year_end_tv.setOnClickListener(this);
        id_card_is.setOnClickListener(this);
        id_card_on.setOnClickListener(this);
        nextOne.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        year_checkBox.setOnCheckedChangeListener(this);

    }

    @Override
    protected void initData() {
        // Values other than "1" and "2" (such as "0") leave the form empty for a fresh entry.
        type = getIntent().getStringExtra("type");
        if (type.equals("1") || type.equals("2")) {
            ldBean = (ChannelListBean.ldPosIncomingVO) getIntent().getSerializableExtra("ldBean");

            id_name.setText(ldBean.getLegalName());
            id_number.setText(ldBean.getLegalIdCard());
            phone.setText(ldBean.getMerchantPhone());
            id_card_is.setImageURI(ldBean.getPortraitIdCard());
            id_card_on.setImageURI(ldBean.getEmblemIdCard());

            // The start date is the helper's value minus its last character, and the end date is
            // the raw deadline text after index getPos(). For example, if getPos() is 10 on
            // "2020-01-01-2030-01-01", then substring(11) gives "2030-01-01".
            StringBean bean = StringUtil.splitDateRange(ldBean.getDeadLineIdCard());
            ld_credit_year_start_tv.setText(bean.getValue().substring(0, bean.getValue().length() - 1));
            ld_credit_year_end_tv.setText(ldBean.getDeadLineIdCard().substring(bean.getPos() + 1));

            // The same values are copied into the fields so the Next validation passes without the
            // user picking the dates again.
            startTime = bean.getValue().substring(0, bean.getValue().length() - 1);
            endTime = ldBean.getDeadLineIdCard().substring(bean.getPos() + 1);

            // The existing photo URLs count as already uploaded, so the user only needs to replace
            // a photo they want to change.
            legalidpicfront = ldBean.getPortraitIdCard();
            legalidpicback = ldBean.getEmblemIdCard();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ld_credit_year_start_tv:
                //开始时间
                isSelectTime(LDReportXWActivity01.this, ld_credit_year_start_tv, true);
                break;
            case R.id.ld_credit_year_end_tv:
                //结束时间
                isSelectTime(LDReportXWActivity01.this, ld_credit_year_end_tv, false);
                break;
            case R.id.id_card_is:
                // The request code travels through onActivityResult, compression and upload, so
                // the result lands in the front-side field.
                PictureSelector.create(LDReportXWActivity01.this, ISIDCARD).selectPicture(false);
                break;
            case R.id.id_card_on:
                PictureSelector.create(LDReportXWActivity01.this, BACKIDCARD).selectPicture(false);
                break;
            case R.id.nextOne:

                if (TextUtils.isEmpty(id_name.getText().toString().trim())) {
                    showToast(3, "请输入身份证姓名");
                    return;
                }
                if (TextUtils.isEmpty(id_number.getText().toString().trim())) {
                    showToast(3, "请输入身份证号");
                    return;
                }
                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    showToast(3, "请输入手机号");
                    return;
                }
                // The dates are read from the fields, not from the text views, so the "long-term"
                // label still counts as a valid end date through endTime.
                if (TextUtils.isEmpty(startTime)) {
                    showToast(3, "请选择有效期开始时间");
                    return;
                }
                if (TextUtils.isEmpty(endTime)) {
                    showToast(3, "请选择有效期结束时间");
                    return;
                }
                // Joins the two dates with a hyphen. With the long-term box checked, the result
                // ends in "-9999-12-31".
                legalidexpire = startTime + "-" + endTime;
                // The photo checks pass only after saveUploadResult has stored a URL, or when the
                // URL came from the prefill. A photo that has only been previewed locally is not
                // enough.
                if (TextUtils.isEmpty(legalidpicfront)) {
                    showToast(3, "请上传身份证正面照片");
                    return;
                }
                if (TextUtils.isEmpty(legalidpicback)) {
                    showToast(3, "请上传身份证反面照片");
                    return;
                }
                Intent intent = new Intent(LDReportXWActivity01.this, LDReportXWActivity02.class);
                LDDataBean bean = new LDDataBean();
                bean.setLegal(id_name.getText().toString().trim());
                bean.setLegalidno(id_number.getText().toString().trim());
                bean.setLegalidexpire(legalidexpire);
                bean.setPersontel(phone.getText().toString().trim());
                bean.setLegalidpicfront(legalidpicfront);
                bean.setLegalidpicback(legalidpicback);
                bean.setLegalidpicback(legalidpicback);

                Bundle bundle = new Bundle();
                // The collected fields travel under "beans". In edit modes the ldBean extra is
                // merged in next to it by the later putExtras calls.
                bundle.putSerializable("beans", bean);
                intent.putExtras(bundle);

                if (type.equals("0")) {
                    intent.putExtra("type", "0");
                } else if (type.equals("1")) {
                    intent.putExtra("type", "1");
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("ldBean", ldBean);
                    intent.putExtras(bundle2);
                } else {
                    intent.putExtra("type", "2");
                    Bundle bundle3 = new Bundle();
                    bundle3.putSerializable("ldBean", ldBean);
                    intent.putExtras(bundle3);
                }
                startActivity(intent);


                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box stores a fixed far-future end date and disables the end picker.
        // Unchecking it clears endTime, so the user must pick an end date again before Next will
        // pass.
        if (isChecked) {
            ld_credit_year_end_tv.setText("长期有效");
            ld_credit_year_end_tv.setEnabled(false);
            endTime = "9999-12-31";
        } else {
            ld_credit_year_end_tv.setText("");
            ld_credit_year_end_tv.setEnabled(true);
            endTime = "";
        }
    }

    /**
     * 时间选择器
     *
     * @param context
     * @param tv_date
     */
    private void isSelectTime(Context context, final TextView tv_date, final boolean isStart) {
        // The selected date is formatted once for the label and once for the matching field, so
        // both always show the same text. isStart decides which field is written.
        TimePickerView pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_date.setText(TimeUtils.getTimes(date));
                if (isStart) {
                    startTime = TimeUtils.getTimes(date);
                } else {
                    endTime = TimeUtils.getTimes(date);
                }

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();
        pvTime.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code checks only that data is non-null, not resultCode. The picked picture's path is
        // then compressed and uploaded with the same request code.
        if (requestCode == ISIDCARD) {
            //身份证正面返回
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                getLuBan(pictureBean.getPath(), ISIDCARD, id_card_is);
            }
        } else if (requestCode == BACKIDCARD) {
            //身份证反面返回
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                getLuBan(pictureBean.getPath(), BACKIDCARD, id_card_on);
            }
        }
    }

    /**
     * 鲁班压缩
     */
    private void getLuBan(String path, int code, SimpleDraweeView imageView) {
        // The upload folder is grouped by the current day string from TimeUtils. The value is
        // passed to upload directly, so a later pick only changes the field.
        folderName = "authentication/shunka/ldAndroid/" + TimeUtils.getNowTime("day");
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIF files are excluded from compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is previewed locally before uploading. The preview
                        // alone does not set the URL field, which only changes once the upload
                        // succeeds.
                        Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                        imageView.setImageBitmap(bmp);
                        upload(file.getPath(), folderName, code);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(3, "图片压缩失败！请重新选择图片");
                    }
                }).launch();
    }

    /**
     * 图片上传
     */
    private void upload(String filePath, String mFolderName, int code) {
        // The loading dialog is shown before the null check, and it is dismissed by the result
        // callbacks.
        loadDialog.show();
        if (cosxmlTask == null) {

            File file = new File(filePath);
            String cosPath; //对象在存储桶中的位置，即称对象键
            // The object key is the file name, placed under the day folder when one is given. For
            // example, folder "authentication/shunka/ldAndroid/D" and file "a.jpg" give
            // "authentication/shunka/ldAndroid/D/a.jpg", with D being the day string.
            if (TextUtils.isEmpty(mFolderName))
                cosPath = file.getName();
            else
                cosPath = mFolderName + File.separator + file.getName();

            cosxmlTask = transferManager.upload(getBucketName(), cosPath, filePath, null);
            Log.e("参数-------》", getBucketName() + "----" + cosPath + "---" + filePath);
            cosxmlTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                }
            });

            cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(final long complete, final long target) {
                }
            });

            //设置返回结果回调
            cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    loadDialog.dismiss();
                    final COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                    // Clearing the task before saving lets the next photo pick start a new upload.
                    cosxmlTask = null;
                    // 保存图片上传结果
                    Log.e("1111", "成功");
                    saveUploadResult(code, uploadResult);
                    // The storage result object is cast to the upload task's result type to read
                    // its accessUrl.
                    setResult(RESULT_OK);
                }

                @Override
                public void onFail(CosXmlRequest request,
                                    CosXmlClientException exception,
                                    CosXmlServiceException serviceException) {
                    // 上传回调不在主线程，提示和界面操作回到主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                            // A paused task is kept, so its state stays in cosxmlTask. Any other
                            // failure clears the task and resets the preview to the URL that will
                            // actually be submitted, which discards the local image shown after
                            // compression.
                            if (cosxmlTask.getTaskState() != TransferState.PAUSED) {
                                cosxmlTask = null;
                                showToast(2, "图片上传失败！请重新选择图片");
                                // 预览回到仍会提交的照片
                                (code == ISIDCARD ? id_card_is : id_card_on).setImageURI(code == ISIDCARD ? legalidpicfront : legalidpicback);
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
     * The request code picks which photo URL field receives the accessUrl; any other code is
     * ignored.
     */
    private void saveUploadResult(int code, COSXMLUploadTask.COSXMLUploadTaskResult uploadResult) {
        switch (code) {
            //判断是否上传身份证正面
            case ISIDCARD:
                legalidpicfront = uploadResult.accessUrl;
                break;
            //判断是否上传身份证反面
            case BACKIDCARD:
                legalidpicback = uploadResult.accessUrl;
                break;
        }
    }

}
