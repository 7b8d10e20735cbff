// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk.entity.IdCardOcrResult).
package com.tencent.ocr.sdk.entity;

/** validDate is "start-end"; advancedInfo is JSON whose "IdCard" holds the cropped card as base64. */
public class IdCardOcrResult {
    public String name;
    public String idNum;
    public String validDate;
    public String advancedInfo;

    public String getName() {
        return name;
    }

    public String getIdNum() {
        return idNum;
    }
}
