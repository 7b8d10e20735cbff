/*
 * Collects the settlement bank card details for a merchant application and submits them together
 * with the data gathered on earlier screens, which arrives as the "beans" extra. The card photo is
 * picked, compressed with Luban and uploaded to Tencent COS, and the returned access URL becomes
 * bank_src. Typing a bank name queries a bank list, and picking an entry sets bank_names. The
 * province/city picker sets BankProvince and BankCity, and only with a province and a picked bank
 * does typing in the branch field query branches. Picking a branch sets settleCardBank and
 * interBankNo, and changing the bank or the province clears them.
 */
package com.example.shunkapos.ldactivity;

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
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.cos.CosServiceFactory;
import com.example.shunkapos.demo.demobean.MCityBean;
import com.example.shunkapos.demo.demobean.MProvinceBean;
import com.example.shunkapos.demo.model.LDProvinceView;
import com.example.shunkapos.merchanthomeactivity.SubmitStateActivity;
import com.example.shunkapos.merchanthomeadapter.AddressNewAdapter;
import com.example.shunkapos.merchanthomeadapter.PayNewAdapter;
import com.example.shunkapos.merchanthomebean.AddressNewBean;
import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.example.shunkapos.merchanthomebean.LDDataBean;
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

/**
 * 进件：结算银行卡信息填写与提交
 */

public class LDReportXWActivity03 extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private LinearLayout   iv_back;
    private Button         subMint_btn;
    private SimpleDraweeView  id_card_is;  //银行卡照片
    /**
     * initData replaces this with the "beans" extra, whose fields posData and EditData copy into
     * the request.
     */
    private LDDataBean           beans = new LDDataBean();
    private LDProvinceView provinceView;    //省市区弹出框
    private TextView               bank_address_tv;     //开户省市
    private TransferManager         transferManager;
    /**
     * Holds the running COS upload; upload() starts a new one only while this is null, and a
     * successful or non-paused failed upload sets it back to null.
     */
    private COSXMLUploadTask cosxmlTask;
    private CosXmlService cosXmlService;
    /**
     * Request code handed to PictureSelector; onActivityResult only handles results that carry
     * this code.
     */
    private final int BANKSRC = 13551;
    private EditText ban_num_ed,bank_name_ed,bank_type,union_alias_name_ed;     //银行卡卡号,开户银行,所属支行,银联商户简称

    /**
     * Region the COS service is built for in initView.
     */
    private String region="ap-beijing";  //存储区域
    /**
     * Object key prefix set by getLuBan just before each upload starts, so each upload uses the
     * day it began.
     */
    private String folderName="";  //  cos文件夹名
    /**
     * Either the stored photo URL prefilled for type "1"/"2" or the COS access URL of the last
     * successful upload; submit is refused while it is empty.
     */
    private String bank_src;
    /**
     * Set only by setSelectAdrCallback, so typing cannot fill them; an empty BankProvince blocks
     * both branch search and submit.
     */
    private String BankProvince,BankCity;      //银行卡开户省,市
    /**
     * bank_names is set only when a bank list entry is tapped, not by typing; settleCardBank and
     * interBankNo are set only when a branch entry is tapped and are reset to null when the bank
     * or the region changes.
     */
    private String bank_names,settleCardBank,interBankNo;   //开户银行和开户支行,入账行号
    private MyListView bankListView,payListView;
    /**
     * Set to false while onItemClick writes the picked bank into bank_name_ed, so bankWatcher does
     * not start a new search for that text.
     */
    private boolean isBankSwitch = true;  //开关
    private AddressNewAdapter addressNewAdapter;
    /**
     * Replaced by each bank query; onItemClick indexes it by list position, so it must be the list
     * behind bankListView's current adapter.
     */
    private List<AddressNewBean> addressNewBeanList = new ArrayList<>();

    /**
     * While false, onBranchTextChanged does not query branches, so a programmatic setText on
     * bank_type does not start a search.
     */
    private boolean isPaySwitch = true;  //开关
    private PayNewAdapter payNewAdapter;
    /**
     * Replaced by each branch query and indexed by position in the payListView click handler.
     */
    private List<PayCodeBean> payNewBeanList = new ArrayList<>();
    /**
     * "0" submits a new application through posData; any other value sends an update through
     * EditData, and "1" and "2" also prefill the photo and card number.
     */
    private String type="0";
    /**
     * Only read from the intent when type is "1" or "2".
     */
    private ChannelListBean.ldPosIncomingVO ldBean;


    /**
     * 布局
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.ld_report_activity03;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // Builds the COS client from the region and the credentials given by
        // getSecretId/getSecretKey; the TransferManager below wraps it and performs every photo
        // upload in upload().
        cosXmlService = CosServiceFactory.getCosXmlService(this,  region, getSecretId(), getSecretKey(), true);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);

        // Picker opened by tapping bank_address_tv; postProvince feeds it through setTitleData and
        // setTwoLabelData.
        provinceView = new LDProvinceView(this,this);
        id_card_is = findViewById(R.id.id_card_is);

        ban_num_ed = findViewById(R.id.ban_num_ed);
        iv_back = findViewById(R.id.iv_back);
        bank_type = findViewById(R.id.bank_type);
        subMint_btn = findViewById(R.id.subMint_btn);
        bank_address_tv = findViewById(R.id.bank_address_tv);
        bank_name_ed = findViewById(R.id.bank_name_ed);
        bankListView = findViewById(R.id.bankListView);
        payListView = findViewById(R.id.payListView);
        union_alias_name_ed = findViewById(R.id.union_alias_name_ed);

    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {

        id_card_is.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        subMint_btn.setOnClickListener(this);
        bank_address_tv.setOnClickListener(this);
        bank_name_ed.addTextChangedListener(bankWatcher);
        bank_type.addTextChangedListener(payWatcher);
        bankListView.setOnItemClickListener(this);
        // Tapping a branch fills the branch field and records its name and bank number, which are
        // what submit checks and sends.
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires payWatcher right away; the false flag stops onBranchTextChanged
                // from searching for the picked name, and it is restored once the list is cleared.
                isPaySwitch = false;
                bank_type.setText(payNewBeanList.get(position).getBankName());
                settleCardBank = payNewBeanList.get(position).getBankName();
                interBankNo = payNewBeanList.get(position).getBankNo();
                payNewAdapter.clear();
                isPaySwitch = true;
            }
        });

    }
    /**
     * Every change in the branch field runs onBranchTextChanged, which either clears the field or
     * searches branches.
     */
    TextWatcher payWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onBranchTextChanged();
        }
    };

    /**
     * 未选开户省市或开户银行时清空支行输入，否则按输入查询支行
     */
    private void onBranchTextChanged() {
        // For example, if the user typed a bank name but never tapped an entry, bank_names is
        // still null, so any text typed into the branch field is wiped at once.
        if (TextUtils.isEmpty(BankProvince) || TextUtils.isEmpty(bank_names)) {
            // 仅在有内容时清空，避免再次触发监听
            if (bank_type.length() > 0) {
                bank_type.setText("");
            }
        } else {
            // Blank text, such as after one of the resets elsewhere that clear this field, starts
            // no query.
            if (TextUtils.isEmpty(bank_type.getText().toString().trim())) {
                return;
            }
            if (isPaySwitch){
                getPayCode(bank_type.getText().toString().trim());
            }
        }
    }
    /**
     * Queries branches matching the typed text inside the picked bank, province and city. On
     * success the data.bankCode array becomes a new payNewBeanList and a new adapter on
     * payListView. If the JSON cannot be parsed, the trace is printed and the previous list stays.
     * If the request fails, the error goes to Failuer.
     */
    private void getPayCode(String bankSub) {
        RequestParams params = new RequestParams();
        params.put("inputSub", bankSub);
        params.put("bankName",bank_names);   //开户银行
        params.put("province",BankProvince); //省份
        params.put("city",BankCity);  //地市
        HttpRequest.getQuerySubBankCod(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    JSONObject response = json.getJSONObject("data");
                    payNewBeanList = gson.fromJson(response.getJSONArray("bankCode").toString(), new TypeToken<List<PayCodeBean>>() {}.getType());
                    payNewAdapter = new PayNewAdapter(LDReportXWActivity03.this,payNewBeanList);
                    payNewAdapter.notifyDataSetChanged();
                    payListView.setAdapter(payNewAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException failuerData) {
                Failuer(failuerData.getEcode(), failuerData.getEmsg());
            }
        });
    }
    /**
     * Queries banks for every non-blank edit of the bank name field unless isBankSwitch is off;
     * the typed text itself never sets bank_names.
     */
    TextWatcher bankWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(bank_name_ed.getText().toString().trim())) {
                return;
            }
            if (isBankSwitch){
                getBankCode(bank_name_ed.getText().toString().trim());
            }
        }
    };

    /**
     * 获取银行列表
     */
    private void getBankCode(String filter) {
        // Same pattern as getPayCode: data.bankCode is parsed into AddressNewBean objects, which
        // replace addressNewBeanList and get a fresh adapter on bankListView.
        RequestParams params = new RequestParams();
        params.put("filter", filter);
        HttpRequest.getQueryBankCode(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    JSONObject response = json.getJSONObject("data");
                    addressNewBeanList = gson.fromJson(response.getJSONArray("bankCode").toString(), new TypeToken<List<AddressNewBean>>() {}.getType());
                    addressNewAdapter = new AddressNewAdapter(LDReportXWActivity03.this,addressNewBeanList);
                    addressNewAdapter.notifyDataSetChanged();
                    bankListView.setAdapter(addressNewAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException failuerData) {
                Failuer(failuerData.getEcode(), failuerData.getEmsg());

            }
        });
    }


    @Override
    protected void initData() {
        // Replaces the default bean with the one passed from the previous screen.
        beans = (LDDataBean) getIntent().getSerializableExtra("beans");

        type =  getIntent().getStringExtra("type");
        // Types "1" and "2" prefill the same fields: the stored card photo and its URL in
        // bank_src, so submit does not need a new upload, and the card number. Region, bank and
        // branch are not prefilled, so the user must pick them again before submit passes.
        if(type.equals("1")){
            ldBean = (ChannelListBean.ldPosIncomingVO) getIntent().getSerializableExtra("ldBean");
            id_card_is.setImageURI(ldBean.getSettleCardNoPic());
            bank_src = ldBean.getSettleCardNoPic(); //银行卡照片
            ban_num_ed.setText(ldBean.getSettleCardNo());     //银行卡卡号
        }else  if(type.equals("2")){
            ldBean = (ChannelListBean.ldPosIncomingVO) getIntent().getSerializableExtra("ldBean");
            id_card_is.setImageURI(ldBean.getSettleCardNoPic());
            bank_src = ldBean.getSettleCardNoPic(); //银行卡照片
            ban_num_ed.setText(ldBean.getSettleCardNo());     //银行卡卡号
        }
    }

    /**
     * 所有点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:      //返回按钮
                finish();
                break;

            case R.id.subMint_btn:      //提交
                // Checks run in screen order and stop at the first gap, showing a toast for it;
                // nothing is sent until all pass.
                if (TextUtils.isEmpty(bank_src)) {
                    showToast(3, "请上传银行卡照片");
                    return;
                }
                if (TextUtils.isEmpty(union_alias_name_ed.getText().toString().trim())) {
                    showToast(3, "请输入银联商户简称");
                    return;
                }
                if (TextUtils.isEmpty(ban_num_ed.getText().toString().trim())) {
                    showToast(3, "请输入银行卡卡号");
                    return;
                }
                if (TextUtils.isEmpty(BankProvince)) {
                    showToast(3, "请选择开户省市");
                    return;
                }

                if (TextUtils.isEmpty(bank_name_ed.getText().toString().trim())) {
                    showToast(3, "请输入开户银行");
                    return;
                }
                // Only tapping a branch entry sets settleCardBank, so typed branch text alone
                // fails this check.
                if (TextUtils.isEmpty(settleCardBank)) {
                    showToast(3, "请输入所属支行");
                    return;
                }

                // Both paths send the same fields; only the server call differs.
                if(type.equals("0")) {
                    posData(beans);
                }else{
                    EditData(beans);
                }


                break;
          case R.id.id_card_is:
            // The result comes back through onActivityResult with request code BANKSRC.
            PictureSelector
                    .create(LDReportXWActivity03.this, BANKSRC)
                    .selectPicture(false);
            break;
        case R.id.bank_address_tv:
            provinceView.showCityPicker();

            break;

        }
    }

    //activity回调，在获取图片后的操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The result code is not checked; only a non-null data intent with this request code leads
        // to compression and upload.
        super.onActivityResult(requestCode, resultCode, data);
        //拍照或相册回调
        if (requestCode == BANKSRC) {
            if (data != null) {                                                                //防止空指针
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                //拿到图片路径后加载到控件
                getLuBan(pictureBean.getPath(), id_card_is);
            }
        }
    }

    private void getLuBan(final String path, final SimpleDraweeView binding) {
        // For example, the key prefix becomes authentication/shunka/tlAndroid/ followed by the
        // current day from TimeUtils.
        folderName = "authentication" + File.separator + "shunka" + File.separator + "tlAndroid" + File.separator + TimeUtils.getNowTime("day");

        // Luban skips compressing files under 100 KB, and the filter also skips empty paths and
        // GIFs. On success the compressed file is shown in the photo view and uploaded; on error
        // only a toast is shown, and bank_src keeps its old value.
        Luban.with(this)
                        .load(path)                                  //传入要压缩的图片
                        .ignoreBy(100)                                  //忽略不压缩图片的大小
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));   //跳过空路径和gif
                            }
                        })
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {

                            }
                            @Override
                            public void onSuccess(File file) {
                                binding.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                                upload(file.getPath(), folderName);
                            }
                            @Override
                            public void onError(Throwable e) {
                                showToast(3, "图片压缩失败！请重新选择图片");
                            }
                        }).launch();
    }

    /**
     * Uploads one local file to COS under folderName and stores the resulting URL in bank_src;
     * while a previous task is still held in cosxmlTask, no new upload starts.
     */
    private void upload(String urlPath,String folderName) {
        loadDialog.show();
        if (cosxmlTask == null) {
            String cosPath = null;
            File file = new File(urlPath);
            // For example, folderName "authentication/shunka/tlAndroid/D" with file "a.jpg" gives
            // the key "authentication/shunka/tlAndroid/D/a.jpg"; without a folder the key is just
            // "a.jpg".
            if (!TextUtils.isEmpty(folderName)) {//对象键
                cosPath = folderName + File.separator + file.getName();
            } else {//对象键
                cosPath = file.getName();
            }
          // The null upload id makes this a new upload rather than the resumption of an earlier
          // one.
          cosxmlTask = transferManager.upload(getBucketName(), cosPath, urlPath, null);
            Log.e("参数-------》", getBucketName() + "----" + cosPath + "---" + urlPath);
          // The state and progress listeners below are empty; only the result listener acts.
          cosxmlTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                }
            });
          cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                }
            });
          cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    loadDialog.dismiss();
                    // The access URL of the uploaded object replaces bank_src, which submit later
                    // sends as settleCardNoPic.
                    COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                    cosxmlTask = null;
                    Log.e("1111", "成功");
                    bank_src = cOSXMLUploadTaskResult.accessUrl;
                    shouLog("银行卡------>",bank_src);
                    setResult(RESULT_OK);
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                    // 上传回调不在主线程，提示和界面操作回到主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                            // A paused task stays in cosxmlTask, so later upload calls start
                            // nothing; otherwise the field is cleared so the user can pick a photo
                            // again.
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
     * 提交进件信息
     */
    private void posData(LDDataBean beans) {
        // Sends the earlier screens' data from the bean together with this screen's card fields.
        // The branch name is sent both as settleCardBank and as settleCardBankNameDetail, the
        // picked bank as settleCardBankName, and merchantType is fixed at "1".
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("merchantUserId", getMerchantUserId());
        params.put("merchantType", "1");
        params.put("merchantShortName", beans.getMerchantShortName());
        params.put("merchantPhone", beans.getPersontel());
        params.put("provinceCode", beans.getProvinceCode());
        params.put("cityCode", beans.getCityCode());
        params.put("areaCode", beans.getAreaCode());
        params.put("address", beans.getAddress());
        params.put("storeHeadPic", beans.getStoreHeadPic());
        params.put("storeCashPic", beans.getStoreCashPic());
        params.put("storeInPic", beans.getStoreInPic());
        params.put("legalName", beans.getLegal());
        params.put("legalIdCard", beans.getLegalidno());
        params.put("portraitIdCard", beans.getLegalidpicfront());
        params.put("emblemIdCard", beans.getLegalidpicback());
        params.put("deadLineIdCard", beans.getLegalidexpire());
        params.put("businessCategory", beans.getMccid());
        params.put("settleCardBank", settleCardBank);
        params.put("interBankNo", interBankNo);
        params.put("settleCardNoPic", bank_src);
        params.put("settleCardNo", ban_num_ed.getText().toString().trim());
        params.put("merchantTypeName", beans.getMerchantTypeName());
        params.put("businessCategoryName", beans.getMccName());
        params.put("procieaName", beans.getProcieaName());
        params.put("settleCardBankName", bank_names);
        params.put("settleCardBankNameDetail", settleCardBank);
        params.put("unionAliasName", union_alias_name_ed.getText().toString().trim());
        HttpRequest.getLDPosPOperation(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                // On success the first two steps of the flow are closed through their static
                // instance fields, then this screen, and the result screen is opened.
                LDReportXWActivity01.instance.finish();
                LDReportXWActivity02.instance.finish();
                finish();
                startActivity(new Intent(LDReportXWActivity03.this, SubmitStateActivity.class));

            }

            @Override
            public void onFailure(OkHttpException failuerData) {
                loadDialog.dismiss();
                Failuer(failuerData.getEcode(), failuerData.getEmsg());

            }
        });
    }

    /**
     * 修改进件信息
     */
    private void EditData(LDDataBean beans) {
        // Same request body as posData, sent to the update endpoint used for types other than "0".
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("merchantUserId",getMerchantUserId());
        params.put("merchantType", "1");
        params.put("merchantShortName", beans.getMerchantShortName());
        params.put("merchantPhone", beans.getPersontel());
        params.put("provinceCode", beans.getProvinceCode());
        params.put("cityCode", beans.getCityCode());
        params.put("areaCode", beans.getAreaCode());
        params.put("address", beans.getAddress());
        params.put("storeHeadPic", beans.getStoreHeadPic());
        params.put("storeCashPic", beans.getStoreCashPic());
        params.put("storeInPic", beans.getStoreInPic());
        params.put("legalName", beans.getLegal());
        params.put("legalIdCard", beans.getLegalidno());
        params.put("portraitIdCard", beans.getLegalidpicfront());
        params.put("emblemIdCard", beans.getLegalidpicback());
        params.put("deadLineIdCard", beans.getLegalidexpire());
        params.put("businessCategory", beans.getMccid());
        params.put("settleCardBank", settleCardBank);
        params.put("interBankNo", interBankNo);
        params.put("settleCardNoPic", bank_src);
        params.put("settleCardNo", ban_num_ed.getText().toString().trim());
        params.put("merchantTypeName", beans.getMerchantTypeName());
        params.put("businessCategoryName", beans.getMccName());
        params.put("procieaName", beans.getProcieaName());
        params.put("settleCardBankName", bank_names);
        params.put("settleCardBankNameDetail", settleCardBank);
        params.put("unionAliasName", union_alias_name_ed.getText().toString().trim());
        HttpRequest.getLDincomingUpdate(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                LDReportXWActivity01.instance.finish();
                LDReportXWActivity02.instance.finish();
                finish();
                // 进入提交结果界面
                startActivity(new Intent(LDReportXWActivity03.this, SubmitStateActivity.class));

            }

            @Override
            public void onFailure(OkHttpException failuerData) {
                loadDialog.dismiss();
                Failuer(failuerData.getEcode(), failuerData.getEmsg());
            }
        });
    }

    /**
     * Loads region levels for the picker: type 0 parses the "data" array as provinces for
     * setTitleData, type 1 as cities for setTwoLabelData, and any other type parses nothing. Here
     * "data" is an array, unlike the object read in the bank queries.
     */
    public void postProvince(String adrParentCode, String adrType, final int type) {
        RequestParams params = new RequestParams();
        params.put("adrParentCode", adrParentCode);
        params.put("adrType", adrType);
        HttpRequest.postAdrCode(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    if (type == 0) {
                        List<MProvinceBean> list = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<MProvinceBean>>() {}.getType());
                        provinceView.setTitleData(list);
                    } else if (type == 1) {
                        List<MCityBean> list = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<MCityBean>>() {}.getType());
                        provinceView.setTwoLabelData(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException failuerData) {
                Failuer(failuerData.getEcode(), failuerData.getEmsg());
            }
        });
    }

    /**
     * Shows the choice as "provinceName-cityName" and stores both names, which getPayCode sends
     * and submit requires.
     */
    public void setSelectAdrCallback(String provinceName, String cityName) {
        bank_address_tv.setText(provinceName + "-" + cityName);
        BankProvince = provinceName;
        BankCity = cityName;
        // 支行随省市变化，需重新选择
        bank_type.setText("");
        // Clears the branch name and bank number so a branch from the old region cannot be
        // submitted.
        settleCardBank = interBankNo = null;
    }

    /**
     * Records the tapped bank as bank_names; the field text alone is never used as the bank.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps bankWatcher from searching again for the name written back into the field.
        isBankSwitch = false;
        bank_name_ed.setText(addressNewBeanList.get(position).getName());
        bank_names = addressNewBeanList.get(position).getName();
        // 支行随开户银行变化，需重新选择
        bank_type.setText("");
        // Clearing bank_type above runs payWatcher on empty text, which starts no query; nulling
        // these forces a new branch pick for the new bank.
        settleCardBank = interBankNo = null;

        addressNewAdapter.clear();
        isBankSwitch = true;
    }
}
