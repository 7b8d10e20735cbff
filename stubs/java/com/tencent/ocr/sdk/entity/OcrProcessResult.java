// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk.entity.OcrProcessResult).
package com.tencent.ocr.sdk.entity;

/** The raw answer of one recognition: the card picture as base64 (empty when none). */
public class OcrProcessResult {
    public String imageBase64Str = "";
}
