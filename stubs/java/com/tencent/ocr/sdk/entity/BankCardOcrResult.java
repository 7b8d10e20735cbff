// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk.entity.BankCardOcrResult).
package com.tencent.ocr.sdk.entity;

public class BankCardOcrResult {
    public String cardNo;

    public String getCardNo() {
        return cardNo;
    }
}
