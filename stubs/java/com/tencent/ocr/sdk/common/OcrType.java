// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk.common.OcrType).
package com.tencent.ocr.sdk.common;

public enum OcrType {
    IDCardOCR_FRONT, IDCardOCR_BACK, BankCardOCR
}
