// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.transfer.TransferConfig).
package com.tencent.cos.xml.transfer;

/** Uploads are sent whole, so there is nothing to set. */
public class TransferConfig {
    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
