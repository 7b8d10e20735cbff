// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk.common.CustomConfigUi).
package com.tencent.ocr.sdk.common;

/** How the camera screen looks; there is no camera screen here. */
public class CustomConfigUi {
}
