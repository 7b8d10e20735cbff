/*
 * Collects the store short name, province/city/district, detailed address, three store photos and
 * a business category into the LDDataBean received from the previous step. It then forwards the
 * bean with type, and with ldBean for any type other than "0", to LDReportXWActivity03. Each photo
 * goes through picker, Luban compression, preview and a Tencent COS upload; only the returned
 * access URL is stored in the bean. The nextTwo checks read the area code, the picture URLs and
 * the category from the bean, not from the views. The region picker is fed one level at a time
 * through postProvince and reports the final choice through setSelectAdrCallback.
 */
package com.example.shunkapos.ldactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.cos.CosServiceFactory;
import com.example.shunkapos.demo.demobean.MCityBean;
import com.example.shunkapos.demo.demobean.MProvinceBean;
import com.example.shunkapos.demo.demobean.ThreeLabelBean;
import com.example.shunkapos.kdbmodel.MerchMccBean;
import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.example.shunkapos.merchanthomebean.LDDataBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.newprojectview.model.ProvinceModel;
import com.example.shunkapos.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 进件第二步：门店信息（简称、省市区、地址、门头/收银台/店内照片）与经营类目，补全 LDDataBean 后交给 LDReportXWActivity03。
 */
public class LDReportXWActivity02 extends BaseActivity implements View.OnClickListener, ProvinceModel.ProvinceListener {
    /**
     * Static reference to the latest created screen, set in initView, so other classes can reach
     * it without an intent.
     */
    public static LDReportXWActivity02 instance = null;
    private LinearLayout iv_back;
    private EditText short_name_ed, address_ed;
    private TextView area_tv, industry_tv, merchant_type_tv;
    private SimpleDraweeView store_head_is, store_cash_is, store_in_is;
    private Button nextTwo;
    /**
     * Picker request codes. The same value is passed on to upload, where it selects which bean
     * field receives the URL.
     */
    private final int HEADPIC = 12001, CASHPIC = 12002, INPIC = 12003;
    /**
     * The bean carried between steps; this screen changes it in place and forwards the same
     * object.
     */
    private LDDataBean beans;
    private ChannelListBean.ldPosIncomingVO ldBean;
    /**
     * Application type from the intent: "0" means new, and "1" or "2" prefill from ldBean.
     */
    private String type;
    private ProvinceModel provinceModel;
    /**
     * Cache of categories; an empty list means not loaded yet, so the industry tap fetches before
     * showing the picker.
     */
    private List<MerchMccBean> mccList = new ArrayList<>();
    private TransferManager transferManager;
    /**
     * Non-null while an upload is running; upload checks it to allow only one transfer at a time.
     */
    private COSXMLUploadTask cosxmlTask;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.ld_report_activity02;
    }

    @Override
    protected void initView() {
        instance = this;
        // A single COS transfer manager for the ap-beijing region, built from the inherited
        // credentials and shared by every upload on this screen.
        transferManager = new TransferManager(CosServiceFactory.getCosXmlService(this, "ap-beijing", getSecretId(), getSecretKey(), true),
                new TransferConfig.Builder().build());
        // This screen acts as both the context and the ProvinceListener, so the picker calls back
        // into postProvince and setSelectAdrCallback.
        provinceModel = new ProvinceModel(this, this);
        iv_back = findViewById(R.id.iv_back);
        short_name_ed = findViewById(R.id.short_name_ed);
        address_ed = findViewById(R.id.address_ed);
        area_tv = findViewById(R.id.area_tv);
        industry_tv = findViewById(R.id.industry_tv);
        merchant_type_tv = findViewById(R.id.merchant_type_tv);
        store_head_is = findViewById(R.id.store_head_is);
        store_cash_is = findViewById(R.id.store_cash_is);
        store_in_is = findViewById(R.id.store_in_is);
        nextTwo = findViewById(R.id.nextTwo);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        area_tv.setOnClickListener(this);
        industry_tv.setOnClickListener(this);
        store_head_is.setOnClickListener(this);
        store_cash_is.setOnClickListener(this);
        store_in_is.setOnClickListener(this);
        nextTwo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The bean must be present; every later step dereferences it without a null check.
        beans = (LDDataBean) getIntent().getSerializableExtra("beans");
        type = getIntent().getStringExtra("type");
        // Prefill both the views and the bean. The required checks in nextTwo read codes, picture
        // URLs and the category from the bean, so filling only the views would still block
        // submission.
        if (type.equals("1") || type.equals("2")) {
            ldBean = (ChannelListBean.ldPosIncomingVO) getIntent().getSerializableExtra("ldBean");
            short_name_ed.setText(ldBean.getMerchantShortName());
            address_ed.setText(ldBean.getAddress());
            area_tv.setText(ldBean.getProcieaName());
            industry_tv.setText(ldBean.getBusinessCategoryName());
            store_head_is.setImageURI(ldBean.getStoreHeadPic());
            store_cash_is.setImageURI(ldBean.getStoreCashPic());
            store_in_is.setImageURI(ldBean.getStoreInPic());
            beans.setProvinceCode(ldBean.getProvinceCode());
            beans.setCityCode(ldBean.getCityCode());
            beans.setAreaCode(ldBean.getAreaCode());
            beans.setProcieaName(ldBean.getProcieaName());
            beans.setStoreHeadPic(ldBean.getStoreHeadPic());
            beans.setStoreCashPic(ldBean.getStoreCashPic());
            beans.setStoreInPic(ldBean.getStoreInPic());
            beans.setMccid(ldBean.getBusinessCategory());
            beans.setMccName(ldBean.getBusinessCategoryName());
        }
        // 个体/企业由 LDReportQYActivity01 选定，小微流程在此定为小微商户
        if (TextUtils.isEmpty(beans.getMerchantTypeName())) {
            beans.setMerchantType("1");
            beans.setMerchantTypeName("小微商户");
        }
        merchant_type_tv.setText(beans.getMerchantTypeName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.area_tv:
                provinceModel.showCityPicker();
                break;
            case R.id.industry_tv:
                // Lazy load: the first tap fetches the list and opens the picker from the
                // callback, and later taps reuse mccList.
                if (mccList.isEmpty()) {
                    getMcc();
                } else {
                    showMcc();
                }
                break;
            case R.id.store_head_is:
                // The request code tells onActivityResult which of the three photo slots the
                // result belongs to.
                PictureSelector.create(this, HEADPIC).selectPicture(false);
                break;
            case R.id.store_cash_is:
                PictureSelector.create(this, CASHPIC).selectPicture(false);
                break;
            case R.id.store_in_is:
                PictureSelector.create(this, INPIC).selectPicture(false);
                break;
            case R.id.nextTwo:
                // Checks follow the screen order and stop at the first gap, so only one toast is
                // shown. Area, photos and category pass only after a completed pick or a finished
                // upload has set them in the bean.
                if (TextUtils.isEmpty(short_name_ed.getText().toString().trim())) {
                    showToast(3, "请输入商户简称");
                    return;
                }
                if (TextUtils.isEmpty(beans.getAreaCode())) {
                    showToast(3, "请选择经营地区");
                    return;
                }
                if (TextUtils.isEmpty(address_ed.getText().toString().trim())) {
                    showToast(3, "请输入详细地址");
                    return;
                }
                if (TextUtils.isEmpty(beans.getStoreHeadPic())) {
                    showToast(3, "请上传门头照");
                    return;
                }
                if (TextUtils.isEmpty(beans.getStoreCashPic())) {
                    showToast(3, "请上传收银台照");
                    return;
                }
                if (TextUtils.isEmpty(beans.getStoreInPic())) {
                    showToast(3, "请上传店内照");
                    return;
                }
                if (TextUtils.isEmpty(beans.getMccid())) {
                    showToast(3, "请选择经营类目");
                    return;
                }
                // Text fields are trimmed and copied into the bean only after every check has
                // passed.
                beans.setMerchantShortName(short_name_ed.getText().toString().trim());
                beans.setAddress(address_ed.getText().toString().trim());
                Intent intent = new Intent(this, LDReportXWActivity03.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("beans", beans);
                // Every non-new flow forwards the original record along with the bean.
                if (!type.equals("0")) {
                    bundle.putSerializable("ldBean", ldBean);
                }
                intent.putExtras(bundle);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the category list and parses the mercTypeMCC array into mccList, then opens the
     * picker at once. A JSON error throws before the assignment, so mccList stays empty and the
     * next tap fetches again.
     */
    private void getMcc() {
        loadDialog.show();
        HttpRequest.getIndustrykdb(new RequestParams(), "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    mccList = new Gson().fromJson(json.getJSONArray("mercTypeMCC").toString(), new TypeToken<List<MerchMccBean>>() {}.getType());
                    showMcc();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuerData) {
                loadDialog.dismiss();
                Failuer(failuerData.getEcode(), failuerData.getEmsg());
            }
        });
    }

    private void showMcc() {
        // A fresh single-column picker is built on each call. Only options1 is used, as an index
        // into mccList. The name goes to the view, and the code and name go to the bean, which is
        // where the nextTwo check looks.
        OptionsPickerView picker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                industry_tv.setText(mccList.get(options1).getMercClsNm());
                beans.setMccid(mccList.get(options1).getMccCd());
                beans.setMccName(mccList.get(options1).getMercClsNm());
            }
        }).setTitleText("经营类目").build();
        picker.setPicker(mccList);
        picker.show();
    }

    /**
     * ProvinceModel 按级取省(0)、市(1)、区(2)
     */
    @Override
    public void postProvince(String areaLevel, String parentCode, final int type) {
        // The final int type parameter shadows the activity's type field: here it is the picker
        // level (0, 1 or 2), not the application type. parentCode limits the query to the children
        // of the previous choice.
        RequestParams params = new RequestParams();
        params.put("adrParentCode", parentCode);
        params.put("adrType", areaLevel);
        HttpRequest.postAdrCode(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    String data = new JSONObject(responseObj.toString()).getJSONArray("data").toString();
                    Gson gson = new Gson();
                    // Each level's "data" array is parsed into the bean list ProvinceModel expects
                    // for that level. Any level other than 0 or 1 is treated as district.
                    if (type == 0) {
                        provinceModel.setTitleData(gson.<List<MProvinceBean>>fromJson(data, new TypeToken<List<MProvinceBean>>() {}.getType()));
                    } else if (type == 1) {
                        provinceModel.setTwoLabelData(gson.<List<MCityBean>>fromJson(data, new TypeToken<List<MCityBean>>() {}.getType()));
                    } else {
                        provinceModel.setAreaLabelData(gson.<List<ThreeLabelBean>>fromJson(data, new TypeToken<List<ThreeLabelBean>>() {}.getType()));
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

    @Override
    public void setSelectAdrCallback(String provinceName, String cityName, String areaName, String provinceNo, String cityNo, String areaNo) {
        // For example, 广东省, 深圳市 and 南山区 give "广东省-深圳市-南山区". That string is also saved as
        // procieaName, the same display field prefilled from ldBean.
        area_tv.setText(provinceName + "-" + cityName + "-" + areaName);
        beans.setProvinceCode(provinceNo);
        beans.setCityCode(cityNo);
        beans.setAreaCode(areaNo);
        beans.setProcieaName(area_tv.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data and is ignored; resultCode itself is not checked.
        if (data == null) {
            return;
        }
        PictureBean pictureBean = data.getParcelableExtra("picture_result");
        // Each request code passes its own code and preview view, so the compression and upload
        // callbacks know which slot to update.
        if (requestCode == HEADPIC) {
            getLuBan(pictureBean.getPath(), HEADPIC, store_head_is);
        } else if (requestCode == CASHPIC) {
            getLuBan(pictureBean.getPath(), CASHPIC, store_cash_is);
        } else if (requestCode == INPIC) {
            getLuBan(pictureBean.getPath(), INPIC, store_in_is);
        }
    }

    /**
     * 鲁班压缩后预览并上传，与第一步相同
     */
    private void getLuBan(String path, final int code, final SimpleDraweeView imageView) {
        // ignoreBy(100) leaves files under 100 KB uncompressed. The preview is set as soon as
        // compression finishes, while the bean field changes only when the upload succeeds. On a
        // compression error neither the preview nor the bean changes.
        Luban.with(this).load(path).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                upload(file, code);
            }

            @Override
            public void onError(Throwable e) {
            }
        }).launch();
    }

    private void upload(File file, final int code) {
        // 一次只传一张，上传中再选的图片不上传
        if (cosxmlTask != null) {
            return;
        }
        loadDialog.show();
        // Object key: a fixed prefix, then the current day from TimeUtils, then the compressed
        // file's name.
        String cosPath = "authentication/shunka/ldAndroid/" + TimeUtils.getNowTime("day") + "/" + file.getName();
        // A null uploadId starts a new upload instead of resuming an earlier one.
        cosxmlTask = transferManager.upload(getBucketName(), cosPath, file.getPath(), null);
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, final CosXmlResult result) {
                // Result callbacks may arrive off the main thread, so the dialog, the lock and the
                // bean are updated on the UI thread. Clearing cosxmlTask there frees the lock for
                // the next pick.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        cosxmlTask = null;
                        // Any code other than HEADPIC or CASHPIC is treated as the in-store photo.
                        String url = ((COSXMLUploadTask.COSXMLUploadTaskResult) result).accessUrl;
                        if (code == HEADPIC) {
                            beans.setStoreHeadPic(url);
                        } else if (code == CASHPIC) {
                            beans.setStoreCashPic(url);
                        } else {
                            beans.setStoreInPic(url);
                        }
                    }
                });
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        // On failure the lock is also cleared, and the bean keeps its previous URL
                        // for that slot.
                        cosxmlTask = null;
                        showToast(2, "图片上传失败！请重新选择图片");
                    }
                });
            }
        });
    }
}
