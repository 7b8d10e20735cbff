/*
 * Serializable so that it can travel inside an Intent. Each flag has a default that a caller may
 * change before sending it: the bottom layout is shown, bar codes are decoded and full-screen
 * scanning is off.
 */
package com.example.shunkapos.cap.bean;

import java.io.Serializable;

/** Scanner options handed to the capture screen as the extra "zxingConfig". */
public class ZxingConfig implements Serializable {

    private boolean showbottomLayout = true;
    private boolean decodeBarCode = true;
    private boolean fullScreenScan = false;

    public boolean isShowbottomLayout() {
        return showbottomLayout;
    }

    public void setShowbottomLayout(boolean showbottomLayout) {
        this.showbottomLayout = showbottomLayout;
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
