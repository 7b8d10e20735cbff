/*
 * Runs the second step of the TongLian quote. It collects the settlement mode, account type and
 * account nature from pickers filled by a dictionary request, a holder expiry date and up to six
 * compressed pictures, then passes all of it to TongLianQuoteActivity03 along with step 1's
 * extras. initView publishes the instance and starts the dictionary request, and that request's
 * callback builds the three pickers. Each picker selection stores the chosen entry's code in a
 * field. Each picture tile opens PictureSelector with its own request code. onActivityResult
 * compresses the returned picture with Luban and keeps the compressed file's path in the matching
 * field, which the next button forwards.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.merchanthomebean.TindustryBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.TimeUtils;
import com.example.shunkapos.utils.Utility;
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

public class TongLianQuoteActivity02 extends BaseActivity implements View.OnClickListener {
    private Button nextTwo;
    private RelativeLayout legalpic_relative;
    private RelativeLayout bizplacepic_relative;
    private LinearLayout settidno_relative;
    private RelativeLayout tl_settidno_relative;
    private TextView tl_clearmode_tv;
    private TextView tl_accttype_tv;
    private TextView tl_accttp_tv;
    private TextView tl_holderexpire_tv;
    private SimpleDraweeView legalpic_simple;
    private SimpleDraweeView bizplacepic_simple;
    private SimpleDraweeView legalidpicfront_simple;
    private SimpleDraweeView legalidpicback_simple;
    private SimpleDraweeView storepic_simple;
    private SimpleDraweeView storeinnerpic_simple;
    /**
     * The three pickers are assigned only inside the dictionary callback, so they are null until
     * that response has been parsed.
     */
    private OptionsPickerView reasonPicker;
    private OptionsPickerView acctPicker;
    private OptionsPickerView accttpPicker;
    /**
     * Dictionary entries for the three pickers, replaced by the parsed lists when the response
     * arrives; a picker index selects an entry in its list.
     */
    private List<TindustryBean> list = new ArrayList<>();
    private List<TindustryBean> acctList = new ArrayList<>();
    private List<TindustryBean> acctpList = new ArrayList<>();
    /**
     * Codes of the current picker selections, sent to step 3 as clearmode, accttype and accttp;
     * each stays null until the user picks from that picker.
     */
    private String clearmodeCode;
    private String accttype;//账户类型
    private String accttp;//账户性质
    /** The open step, closed by TongLianQuoteActivity03 once the application is sent. */
    public static TongLianQuoteActivity02 instance = null;

    private String merchantname;//商户名称
    private String shortname;//商户简称
    private String servicephone;//客服电话
    private String corpbusname;//公司经营名称
    private String creditcode;//信用代码
    private String creditcodeexpire;//信用代码有限期
    private String legal;//法定代表人
    private String legalidno;//法定代表人证件号码
    private String legalidexpire;//法人证件有限期
    private String address;//商户地址
    private String comproperty;//商户性

    /**
     * Request codes handed to PictureSelector; onActivityResult compares against them to decide
     * which picture slot a result fills, so each value must differ from the others.
     */
    private int SCCODE = 10225;
    private int ZMCODE = 10226;
    private int IDONCODE = 10227;
    private int IDOUTCODE = 10228;
    private int MTZCODE = 10229;
    private int NJCODE = 10220;

    /**
     * Local paths of the compressed pictures, set only in the Luban success callbacks and
     * forwarded as extras; a slot that was never filled stays null, and step 3 skips uploading it.
     */
    private String legalpicUrl;         //法人/负责人/经营者敝照
    private String bizplacepicUrl;      //经营场地门头照片或经营场所证明
    private String legalidpicfrontUrl;  //法人身份证正面图片
    private String legalidpicbackUrl;   //法人身份证反面图片
    private String storepicUrl;    //商户门店照片
    private String storeinnerpicUrl;    //商户门店内部

    @Override
    protected int getLayoutId() {
        // Configures the status bar colour before handing the layout id back to BaseActivity.
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.tonglian_quote_activity02;
    }

    @Override
    protected void initView() {
        // Publishes this screen so that TongLianQuoteActivity03 can finish it after a successful
        // submit.
        instance = this;
        nextTwo = findViewById(R.id.nextTwo);
        legalpic_relative = findViewById(R.id.legalpic_relative);
        bizplacepic_relative = findViewById(R.id.bizplacepic_relative);
        settidno_relative = findViewById(R.id.settidno_relative);
        tl_clearmode_tv = findViewById(R.id.tl_clearmode_tv);
        tl_settidno_relative = findViewById(R.id.tl_settidno_relative);
        tl_accttype_tv = findViewById(R.id.tl_accttype_tv);
        tl_accttp_tv = findViewById(R.id.tl_accttp_tv);
        tl_holderexpire_tv = findViewById(R.id.tl_holderexpire_tv);

        legalpic_simple = findViewById(R.id.legalpic_simple);
        bizplacepic_simple = findViewById(R.id.bizplacepic_simple);
        legalidpicfront_simple = findViewById(R.id.legalidpicfront_simple);
        legalidpicback_simple = findViewById(R.id.legalidpicback_simple);
        storepic_simple = findViewById(R.id.storepic_simple);
        storeinnerpic_simple = findViewById(R.id.storeinnerpic_simple);

        // Fetches the picker options as soon as the views exist; the pickers are built inside the
        // response callback.
        getDictionary();
    }

    @Override
    protected void initListener() {
        nextTwo.setOnClickListener(this);
        tl_clearmode_tv.setOnClickListener(this);
        tl_accttype_tv.setOnClickListener(this);
        tl_accttp_tv.setOnClickListener(this);
        tl_holderexpire_tv.setOnClickListener(this);
        legalpic_simple.setOnClickListener(this);
        bizplacepic_simple.setOnClickListener(this);
        legalidpicfront_simple.setOnClickListener(this);
        legalidpicback_simple.setOnClickListener(this);
        storepic_simple.setOnClickListener(this);
        storeinnerpic_simple.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Copies step 1's values from the intent; of these, only comproperty decides anything in
        // this screen.
        merchantname = getIntent().getStringExtra("merchantname");//商户名称
        shortname = getIntent().getStringExtra("shortname");//商户简称
        servicephone = getIntent().getStringExtra("servicephone");//客服电话
        corpbusname = getIntent().getStringExtra("corpbusname");//公司经营名称
        creditcode = getIntent().getStringExtra("creditcode");//信用代码
        creditcodeexpire = getIntent().getStringExtra("creditcodeexpire");//信用代码有限期
        legal = getIntent().getStringExtra("legal");//法定代表人
        legalidno = getIntent().getStringExtra("legalidno");//法定代表人证件号码
        legalidexpire = getIntent().getStringExtra("legalidexpire");//法人证件有限期
        address = getIntent().getStringExtra("address");//商户地址
        comproperty = getIntent().getStringExtra("comproperty");//商户性

        // For comproperty "4", the legal person and business place picture rows are shown.
        if (comproperty.equals("4")) {
            legalpic_relative.setVisibility(View.VISIBLE);
            bizplacepic_relative.setVisibility(View.VISIBLE);
        }

        // For comproperty "1" or "3", the settidno row is shown.
        if (comproperty.equals("1") || comproperty.equals("3")) {
            settidno_relative.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextTwo:
                // Step 3 sends the whole application: step 1's extras, these choices and the
                // local picture paths, which it uploads.
                Intent intent = new Intent(this, TongLianQuoteActivity03.class);
                // putExtras copies every extra of this screen's intent, so step 1's fields and its
                // licence picture path reach step 3 unchanged.
                intent.putExtras(getIntent());
                intent.putExtra("clearmode", clearmodeCode);
                intent.putExtra("accttype", accttype);
                intent.putExtra("accttp", accttp);
                // Sends whatever the expiry text view currently shows, including its initial
                // layout text when no date was picked.
                intent.putExtra("holderexpire", tl_holderexpire_tv.getText().toString());
                intent.putExtra("legalpic", legalpicUrl);
                intent.putExtra("bizplacepic", bizplacepicUrl);
                intent.putExtra("legalidpicfront", legalidpicfrontUrl);
                intent.putExtra("legalidpicback", legalidpicbackUrl);
                intent.putExtra("storepic", storepicUrl);
                intent.putExtra("storeinnerpic", storeinnerpicUrl);
                startActivity(intent);
                break;
            case R.id.tl_clearmode_tv:                                  //结算方式
                // Shows the settlement mode picker built by initMerReason once the dictionary
                // response has been handled.
                reasonPicker.show();
                break;
            case R.id.tl_accttype_tv:                                 //账户类型
                acctPicker.show();
                break;
            case R.id.tl_accttp_tv:
                accttpPicker.show();
                break;
            case R.id.tl_holderexpire_tv:
                // Opens a date picker that writes the chosen day straight into the expiry text
                // view.
                selectTime(tl_holderexpire_tv);
                break;
            case R.id.legalpic_simple:                                  //法人/负责人/经营者敝照
                // Opens the picture selector with this slot's request code; the result comes back
                // through onActivityResult.
                PictureSelector.create(TongLianQuoteActivity02.this, SCCODE).selectPicture(false);

                break;
            case R.id.bizplacepic_simple:                               //经营场地门头照片
                PictureSelector.create(TongLianQuoteActivity02.this, ZMCODE).selectPicture(false);
                break;
            case R.id.legalidpicfront_simple:                           //法人/负责人/经营者身份证正面图片
                PictureSelector.create(TongLianQuoteActivity02.this, IDONCODE).selectPicture(false);

                break;
            case R.id.legalidpicback_simple:                            //法人/负责人/经营者身份证反面图片
                PictureSelector.create(TongLianQuoteActivity02.this, IDOUTCODE).selectPicture(false);

                break;
            case R.id.storepic_simple:                             //商户门店照片
                PictureSelector.create(TongLianQuoteActivity02.this, MTZCODE).selectPicture(false);
                break;
            case R.id.storeinnerpic_simple:
                PictureSelector.create(TongLianQuoteActivity02.this, NJCODE).selectPicture(false);
                break;
            default:
                break;
        }
    }

    private void getDictionary() {
        // Requests the dictionary with empty parameters; the response carries a data object with
        // the clearmode, accttype and accttp arrays.
        RequestParams requestParams = new RequestParams();
        HttpRequest.getDictionary(requestParams, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                try {
                    // Parses each array in turn and builds its picker right away, so a
                    // JSONException on one array leaves that picker and the ones after it unbuilt;
                    // the exception is only printed.
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Gson turns the JSON array into a List<TindustryBean> through the TypeToken,
                    // because a plain List class would lose the element type.
                    list = gson.fromJson(data.getJSONArray("clearmode").toString(), new TypeToken<List<TindustryBean>>() {
                    }.getType());
                    initMerReason(list, tl_clearmode_tv);

                    acctList = gson.fromJson(data.getJSONArray("accttype").toString(), new TypeToken<List<TindustryBean>>() {
                    }.getType());
                    initAcct(acctList, tl_accttype_tv);

                    acctpList = gson.fromJson(data.getJSONArray("accttp").toString(), new TypeToken<List<TindustryBean>>() {
                    }.getType());
                    initAcctp(acctpList, tl_accttp_tv);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // A request failure goes to BaseActivity's Failuer handler with the error code and
                // message, and no picker is built.
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    /**
     * Builds the picker for the accttp list. A selection writes the entry's name into the text
     * view and keeps its code in accttp.
     */
    private void initAcctp(final List<TindustryBean> acctpList, final TextView textView) {
        accttpPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                textView.setText(acctpList.get(options1).getName());
                // options1 is the index in the one-level list; choosing the second entry gives
                // options1 = 1, which shows acctpList.get(1)'s name and stores its code.
                accttp = acctpList.get(options1).getCode();
            }
        })
                .setTitleText("请选择账户类型")
                .setContentTextSize(17)
                .setTitleSize(17)
                .setSubCalSize(16)
                .build();
        // Only one list is passed, so the picker shows a single column.
        accttpPicker.setPicker(acctpList);
    }

    private void selectTime(final TextView textView) {
        // A new time picker is built on every tap; its callback formats the chosen date with
        // TimeUtils.getTimes into the given text view.
        TimePickerBuilder builder = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                textView.setText(TimeUtils.getTimes(date));
            }
        });
        // The six flags follow the year, month, day, hour, minute, second order of the labels, so
        // only year, month and day can be picked.
        builder.setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "时", "分", "秒").build().show();
    }

    /**
     * Builds the account type picker. Besides showing the name, it stores the chosen entry's code
     * in accttype.
     */
    private void initAcct(final List<TindustryBean> acctList, final TextView textView) {
        acctPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                textView.setText(acctList.get(options1).getName());
                // The stored code is forwarded as accttype and decides in step 3 whether the
                // account detail section shows.
                accttype = acctList.get(options1).getCode();
                // A code of "0" shows the settidno row, and any other code hides it again. Picking
                // a different type later therefore toggles the row back.
                if (accttype.equals("0")) {
                    tl_settidno_relative.setVisibility(View.VISIBLE);
                } else {
                    tl_settidno_relative.setVisibility(View.GONE);
                }
            }
        })
                .setTitleText("请选择账户类型")
                .setContentTextSize(17)
                .setTitleSize(17)
                .setSubCalSize(16)
                .build();
        // Gives the account type picker its single-level list of dictionary entries.
        acctPicker.setPicker(acctList);
    }

    /**
     * Builds the settlement mode picker. It shows the chosen name and stores its code in
     * clearmodeCode.
     */
    private void initMerReason(final List<TindustryBean> list, final TextView tv) {
        reasonPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv.setText(list.get(options1).getName());
                // The code stays in clearmodeCode until the user picks again, and the next button
                // forwards its latest value.
                clearmodeCode = list.get(options1).getCode();
            }
        })
                .setTitleText("请选择结算方式")
                .setContentTextSize(17)
                .setTitleSize(17)
                .setSubCalSize(16)
                .build();
        // Fills the settlement mode picker with the dictionary's clearmode entries.
        reasonPicker.setPicker(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Each branch below repeats one pipeline for a different slot: it reads the PictureBean,
        // compresses its path with Luban, stores the compressed path and shows a preview.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SCCODE) {
            // Data is null when the selector returns nothing, for example when the user cancels,
            // and the slot then keeps its previous picture.
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                // Luban writes the compressed copy into Utility.getPath(); ignoreBy(100) leaves
                // files under 100 KB uncompressed.
                Luban.with(this)
                        .load(pictureBean.getPath())
                        .ignoreBy(100)
                        .setTargetDir(Utility.getPath())
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Paths that are empty or end in .gif, in any letter case, are
                                // excluded from compression.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                // The compressed file's path replaces any earlier one for this
                                // slot and is what the next button forwards.
                                legalpicUrl = file.getPath();
                                // Decodes the compressed file at full size for the on-screen
                                // preview.
                                legalpic_simple.setImageBitmap(BitmapFactory.decodeFile(legalpicUrl));
                            }

                            // On a compression error the path field keeps its previous value and
                            // the user is asked to pick again.
                            @Override
                            public void onError(Throwable e) {
                                showToast(3, "图片压缩失败！请重新选择图片");
                            }
                        }).launch();
            }
        } else if (requestCode == ZMCODE) {
            // Same pipeline as the first branch, filling the business place slot.
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                Luban.with(this)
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
                                // Stores the path that step 3 uploads as bizplacepic.
                                bizplacepicUrl = file.getPath();
                                bizplacepic_simple.setImageBitmap(BitmapFactory.decodeFile(bizplacepicUrl));
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast(3, "图片压缩失败！请重新选择图片");
                            }
                        }).launch();
            }
        } else if (requestCode == IDONCODE) {
            // Same pipeline, filling the ID card front slot.
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                Luban.with(this)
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
                                legalidpicfrontUrl = file.getPath();
                                legalidpicfront_simple.setImageBitmap(BitmapFactory.decodeFile(legalidpicfrontUrl));
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast(3, "图片压缩失败！请重新选择图片");
                            }
                        }).launch();
            }
        } else if (requestCode == IDOUTCODE) {
            // Same pipeline, filling the ID card back slot.
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                Luban.with(this)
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
                                legalidpicbackUrl = file.getPath();
                                legalidpicback_simple.setImageBitmap(BitmapFactory.decodeFile(legalidpicbackUrl));
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast(3, "图片压缩失败！请重新选择图片");
                            }
                        }).launch();
            }
        } else if (requestCode == MTZCODE) {
            // Same pipeline, filling the store front slot.
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                Luban.with(this)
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
                                storepicUrl = file.getPath();
                                storepic_simple.setImageBitmap(BitmapFactory.decodeFile(storepicUrl));
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast(3, "图片压缩失败！请重新选择图片");
                            }
                        }).launch();
            }
        } else if (requestCode == NJCODE) {
            // Same pipeline, filling the store interior slot; a failure keeps the old path here
            // too.
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                Luban.with(this)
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
                                storeinnerpicUrl = file.getPath();
                                storeinnerpic_simple.setImageBitmap(BitmapFactory.decodeFile(storeinnerpicUrl));
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast(3, "图片压缩失败！请重新选择图片");
                            }
                        }).launch();
            }
        }
    }
}
