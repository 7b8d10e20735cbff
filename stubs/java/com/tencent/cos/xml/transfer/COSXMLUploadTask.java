// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.transfer.COSXMLUploadTask).
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One upload: an HTTP PUT of the file's bytes to the object's URL on its own thread. The
 * listeners are called on that thread, as the SDK does; the callers set them right after
 * upload(), so the thread waits (at most a few seconds) for the result listener before it sends.
 */
public class COSXMLUploadTask {
    private final String url;
    private final CosXmlRequest request;
    private final String srcPath;
    /**
     * The task only moves from WAITING to IN_PROGRESS and then to COMPLETED or FAILED: the SDK's
     * pause, resume and cancel are absent, so PAUSED never occurs.
     */
    private volatile TransferState state = TransferState.WAITING;
    private volatile TransferStateListener stateListener;
    private volatile CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;

    COSXMLUploadTask(String url, String bucket, String cosPath, String srcPath) {
        this.url = url;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public TransferState getTaskState() {
        return state;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        notifyAll();
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CosXmlResultListener listener = awaitResultListener();
                changeState(TransferState.IN_PROGRESS);
                CosXmlResult result = null;
                CosXmlClientException clientException = null;
                CosXmlServiceException serviceException = null;
                try {
                    int code = put();
                    if (code / 100 == 2) {
                        result = new COSXMLUploadTaskResult();
                        result.accessUrl = url;
                    } else {
                        serviceException = new CosXmlServiceException("HTTP " + code + " for " + url);
                    }
                } catch (IOException e) {
                    clientException = new CosXmlClientException(e);
                }
                changeState(result != null ? TransferState.COMPLETED : TransferState.FAILED);
                if (listener == null) {
                    return;
                }
                if (result != null) {
                    listener.onSuccess(request, result);
                } else {
                    listener.onFail(request, clientException, serviceException);
                }
            }
        }, "cos-upload").start();
    }

    /**
     * The SDK has no such wait: after 5000 ms or an interrupt the send goes ahead with whatever
     * listener is set, possibly null, and then the outcome shows only in getTaskState.
     */
    private synchronized CosXmlResultListener awaitResultListener() {
        long end = System.currentTimeMillis() + 5000;
        while (resultListener == null && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
        return resultListener;
    }

    private void changeState(TransferState newState) {
        state = newState;
        TransferStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    private int put() throws IOException {
        File file = new File(srcPath);
        long target = file.length();
        InputStream in = new FileInputStream(file);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A plain unsigned PUT of the whole file in one request, whereas the SDK signs its
            // requests and sends large files in parts.
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(target);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[16384];
            long complete = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                complete += n;
                CosXmlProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onProgress(complete, target);
                }
            }
            out.close();
            return connection.getResponseCode();
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
