/*
 * Finishes the quote and submits it. initData shows or hides the registered capital and corporate
 * account rows by comproperty and accttype. onClick checks only the rows that are visible, builds
 * a fresh params from the intent extras and the inputs, and starts upload at index 0. Each upload
 * callback adds one picture URL to that shared params and starts the next upload, so the pictures
 * go out strictly one at a time and posData runs only after the last index. params must therefore
 * exist before upload begins.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.cos.CosServiceFactory;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.TimeUtils;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;

/**
 * Third step of the quote flow: the registered capital (not for 个人/小微), the corporate account
 * (only for a 对公 account type) and the business contact. 提交 uploads the pictures of steps 1
 * and 2 and sends the whole application.
 */
public class TongLianQuoteActivity03 extends BaseActivity implements View.OnClickListener {

    /** The local picture paths of steps 1 and 2; each is sent as its uploaded URL under the same name. */
    private static final String[] PICTURES = {"licenseUrl", "legalpic", "bizplacepic", "legalidpicfront",
            "legalidpicback", "storepic", "storeinnerpic"};
    /**
     * Extras passed from steps 1 and 2 and sent under the same key; a value that is absent is sent
     * as an empty string, not omitted.
     */
    private static final String[] FIELDS = {"merchantname", "shortname", "servicephone", "comproperty",
            "corpbusname", "creditcode", "creditcodeexpire", "legal", "legalidno", "legalidexpire", "address",
            "clearmode", "accttype", "accttp", "holderexpire"};

    private LinearLayout registerfund_relative;
    private LinearLayout pubacctinfo_liner;
    private LinearLayout busconactperson_liner;
    private EditText tl_registerfund_ed, tl_acctname_ed, tl_acctid_ed, tl_bankname_ed,
            tl_contact_name_ed, tl_contact_phone_ed;
    private Button submit_bt;
    private String accttype;
    private String comproperty;
    private RequestParams params;

    private TransferManager transferManager;
    /**
     * COS region handed to CosServiceFactory when the upload service is built in initView.
     */
    private String region = "ap-beijing";

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.tonglian_quote_activity03 ;
    }
    @Override
    protected void initView() {
        // Builds the COS service and its TransferManager before any upload can happen; every
        // picture upload goes through this transferManager.
        CosXmlService cosXmlService = CosServiceFactory.getCosXmlService(this, region, getSecretId(), getSecretKey(), true);
        transferManager = new TransferManager(cosXmlService, new TransferConfig.Builder().build());
        registerfund_relative =findViewById(R.id.registerfund_relative);
        pubacctinfo_liner =findViewById(R.id.pubacctinfo_liner);
        busconactperson_liner =findViewById(R.id.busconactperson_liner);
        tl_registerfund_ed = findViewById(R.id.tl_registerfund_ed);
        tl_acctname_ed = findViewById(R.id.tl_acctname_ed);
        tl_acctid_ed = findViewById(R.id.tl_acctid_ed);
        tl_bankname_ed = findViewById(R.id.tl_bankname_ed);
        tl_contact_name_ed = findViewById(R.id.tl_contact_name_ed);
        tl_contact_phone_ed = findViewById(R.id.tl_contact_phone_ed);
        submit_bt = findViewById(R.id.submit_bt);
    }
    @Override
    protected void initData() {
        accttype = getIntent().getStringExtra("accttype");
        comproperty = getIntent().getStringExtra("comproperty");
        // 个人(小微) "4" has no registered capital; only a 对公 ("1") account has its own details.
        registerfund_relative.setVisibility("4".equals(comproperty) ? View.GONE : View.VISIBLE);
        // The corporate account rows show only for accttype "1", which is the code chosen in step
        // 2's account type picker.
        pubacctinfo_liner.setVisibility("1".equals(accttype) ? View.VISIBLE : View.GONE);
        busconactperson_liner.setVisibility(View.VISIBLE);
    }
    @Override
    protected void initListener() {
        submit_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered, and this check returns early for any other view.
        if (v.getId() != R.id.submit_bt) {
            return;
        }
        // Registered capital is required only while its row is visible; the hidden row is still
        // sent, as its trimmed text.
        if (registerfund_relative.getVisibility() == View.VISIBLE && empty(tl_registerfund_ed)) {
            showToast(3, "请输入注册资金");
            return;
        }
        // The account name, number and bank are checked in that order, and the first empty one
        // stops the submit with its own message.
        if (pubacctinfo_liner.getVisibility() == View.VISIBLE) {
            if (empty(tl_acctname_ed)) {
                showToast(3, "请输入账户名");
                return;
            }
            if (empty(tl_acctid_ed)) {
                showToast(3, "请输入账号");
                return;
            }
            if (empty(tl_bankname_ed)) {
                showToast(3, "请输入开户行");
                return;
            }
        }
        // The business contact fields are always shown, so they are always required.
        if (empty(tl_contact_name_ed)) {
            showToast(3, "请输入业务联系人姓名");
            return;
        }
        if (empty(tl_contact_phone_ed)) {
            showToast(3, "请输入业务联系人手机号");
            return;
        }
        // A new params object is built on each submit, so URLs put by an earlier failed attempt do
        // not carry over.
        params = new RequestParams();
        params.put("merchantUserId", getMerchantUserId());
        // For example, when clearmode was never picked in step 2 the extra is null and clearmode
        // goes out as "".
        for (String key : FIELDS) {
            String value = getIntent().getStringExtra(key);
            params.put(key, value == null ? "" : value);
        }
        // Every input is sent trimmed, including the ones in hidden rows, which are usually empty.
        params.put("registerfund", text(tl_registerfund_ed));
        params.put("acctname", text(tl_acctname_ed));
        params.put("acctid", text(tl_acctid_ed));
        params.put("bankname", text(tl_bankname_ed));
        params.put("branchcontactperson", text(tl_contact_name_ed));
        params.put("branchcontactphone", text(tl_contact_phone_ed));
        // The loading dialog stays up through all uploads and the submit request, and it is
        // dismissed on the first upload failure or when posData finishes.
        loadDialog.show();
        upload(0);
    }

    private static boolean empty(EditText ed) {
        return TextUtils.isEmpty(text(ed));
    }

    private static String text(EditText ed) {
        return ed.getText().toString().trim();
    }

    /**
     * Uploads the pictures one after the other into the day's folder, as RepairTongLian does, puts
     * each URL into the params and sends the application after the last one. A picture that was
     * not picked is skipped.
     */
    private void upload(final int index) {
        // The recursion ends once every index in PICTURES has been handled, and only then is the
        // application posted.
        if (index == PICTURES.length) {
            posData();
            return;
        }
        // Picture paths come from the intent extras, so an empty or missing path skips straight to
        // the next index.
        final String path = getIntent().getStringExtra(PICTURES[index]);
        if (TextUtils.isEmpty(path)) {
            upload(index + 1);
            return;
        }
        // The object key is this folder, the current day from TimeUtils and the local file name; a
        // local file /a/b/x.jpg becomes .../tlAndroid/<day>/x.jpg.
        String folderName = "authentication/shunka/tlAndroid/" + TimeUtils.getNowTime("day");
        // The upload runs asynchronously, and its listener callbacks are moved back to the UI
        // thread before they touch params or the views.
        COSXMLUploadTask cosxmlTask = transferManager.upload(getBucketName(), folderName + File.separator + new File(path).getName(), path, null);
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, final CosXmlResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the uploaded object's access URL under the picture's key,
                        // replacing the local path extra, and then moves on to the next index.
                        params.put(PICTURES[index], ((COSXMLUploadTask.COSXMLUploadTaskResult) result).accessUrl);
                        upload(index + 1);
                    }
                });
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // A failure ends the chain: posData is never called, and the user can tap submit
                // again to restart from index 0.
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

    /** 提交通联报件 */
    private void posData() {
        // Posts params, which now holds the extras, the inputs and the access URL of every
        // uploaded picture.
        HttpRequest.getTLincoming(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                showToast(2, "提交成功");
                // The earlier steps are closed through their static instance fields, so the
                // channel list is on top again and reloads.
                TongLianQuoteActivity01.instance.finish();
                TongLianQuoteActivity02.instance.finish();
                finish();
            }

            // On failure this step stays open with its inputs intact, and the error goes to
            // BaseActivity's Failuer handler.
            @Override
            public void onFailure(OkHttpException failuerData) {
                loadDialog.dismiss();
                Failuer(failuerData.getEcode(), failuerData.getEmsg());
            }
        });
    }
}
