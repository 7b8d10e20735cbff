// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.model.CosXmlRequest).
package com.tencent.cos.xml.model;

/** One request to the store: the object's bucket and key. */
public class CosXmlRequest {
    public final String bucket;
    public final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }
}
