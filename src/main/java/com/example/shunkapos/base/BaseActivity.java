/*
 * Base class for the app's activities. onCreate sets mContext and a LoadingDialog, installs the
 * layout from getLayoutId, and then calls initView, initData and initListener in that fixed order.
 * Subclasses get toast and alert helpers, error display, a status-bar tint builder, and getters
 * that read the user's ids, token and storage settings from SPUtils. Each getter falls back to an
 * empty string or a string resource when nothing is stored. onDestroy dismisses a dialog that is
 * still showing, so it does not outlive the window.
 */
package com.example.shunkapos.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.shunkapos.R;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.utils.StatusBarUtil;
import com.example.shunkapos.views.LoadingDialog;

public abstract class BaseActivity extends Activity {

    protected Context mContext;
    protected LoadingDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Created before getLayoutId and the init hooks run, so subclasses may show it from any of
        // them.
        loadDialog = new LoadingDialog(this);
        // getLayoutId runs here, before initView, so findViewById calls in initView find the
        // inflated views.
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onDestroy() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns a holder only; nothing changes on screen until init is called on it.
     */
    protected StatusBar statusBarConfig(int color, boolean darkFont) {
        return new StatusBar(this, color, darkFont);
    }

    /** type 2 = success, 3 = failure/hint; both are a short toast. */
    protected void showToast(int type, String msg) {
        // The type argument is not read here.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * ecode is not used, and emsg goes through String.valueOf, so a null message shows as the text
     * "null".
     */
    protected void Failuer(int ecode, Object emsg) {
        showToast(3, String.valueOf(emsg));
    }

    protected void popTip(String errorCode, String message) {
        // Skipped while the activity is finishing, because a dialog cannot be shown on a window
        // that is going away.
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(errorCode).setMessage(message)
                    .setPositiveButton("确定", null).show();
        }
    }

    protected void shouLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Each of these getters returns the stored value as text, or an empty string when nothing is
     * stored.
     */
    protected String getMerchantUserId() {
        return SPUtils.get(this, "merchantUserId", "").toString();
    }

    protected String getParentId() {
        return SPUtils.get(this, "parentId", "").toString();
    }

    protected String getmUserId() {
        return SPUtils.get(this, "mUserId", "").toString();
    }

    protected String getMUserName() {
        return SPUtils.get(this, "mUsername", "").toString();
    }

    protected String getToken() {
        return SPUtils.get(this, "token", "").toString();
    }

    protected String getUserId_2() {
        return SPUtils.get(this, "userId", "").toString();
    }

    protected String getBucketName() {
        // Falls back to the string resource when the preference is absent; the two key getters
        // below follow the same pattern.
        return SPUtils.get(this, "bucketName", getString(R.string.cos_bucket_name)).toString();
    }

    protected String getSecretId() {
        return SPUtils.get(this, "secretId", getString(R.string.cos_secret_id)).toString();
    }

    protected String getSecretKey() {
        return SPUtils.get(this, "secretKey", getString(R.string.cos_secret_key)).toString();
    }

    /**
     * Holds a colour resource id and a font choice until init applies them through StatusBarUtil.
     */
    public static class StatusBar {
        private final Activity activity;
        private final int color;
        private final boolean darkFont;

        StatusBar(Activity activity, int color, boolean darkFont) {
            this.activity = activity;
            this.color = color;
            this.darkFont = darkFont;
        }

        public void init() {
            // color is a resource id, so it is resolved to an actual colour value here.
            StatusBarUtil.setColor(activity, activity.getResources().getColor(color), darkFont);
        }
    }
}
