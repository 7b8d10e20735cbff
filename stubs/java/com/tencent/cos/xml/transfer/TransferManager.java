// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.transfer.TransferManager).
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Starts sending the file at srcPath as the object cosPath; uploadId (resuming) is not used. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service.getObjectUrl(bucket, cosPath), bucket, cosPath, srcPath);
        task.start();
        return task;
    }
}
