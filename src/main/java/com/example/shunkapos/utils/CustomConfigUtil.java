package com.example.shunkapos.utils;

import com.tencent.ocr.sdk.common.CustomConfigUi;

/** The one look of the OCR camera screen, shared by every scan. */
public class CustomConfigUtil {

    private static final CustomConfigUtil instance = new CustomConfigUtil();
    private final CustomConfigUi customConfigUi = new CustomConfigUi();

    public static CustomConfigUtil getInstance() {
        return instance;
    }

    public CustomConfigUi getCustomConfigUi() {
        return customConfigUi;
    }
}
