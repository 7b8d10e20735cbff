// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk.common.OcrSDKKit).
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ocr.sdk.entity.OcrProcessResult;

/**
 * Card recognition needs the phone camera and Tencent's cloud, neither of which can be had here:
 * every start reports onProcessFailed on the main thread, so the caller shows its failure path.
 */
public class OcrSDKKit {
    private static final String ERROR_UNAVAILABLE = "OcrSdk.Unavailable";
    private static final OcrSDKKit INSTANCE = new OcrSDKKit();
    private OcrSDKConfig config;

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {
        this.config = config;
    }

    public <T> void startProcessOcrResultEntity(Activity activity, OcrType ocrType, CustomConfigUi configUi,
                                                Class<T> resultClass, final ISdkOcrEntityResultListener<T> listener) {
        final String message = config == null ? "识别服务未初始化" : "证件识别不可用";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessFailed(ERROR_UNAVAILABLE, message, new OcrProcessResult());
            }
        });
    }

    public void release() {
        config = null;
    }
}
