// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk.common.OcrModeType).
package com.tencent.ocr.sdk.common;

public enum OcrModeType {
    OCR_DETECT_MANUAL
}
