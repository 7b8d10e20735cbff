/*
 * Uploads one local image at a time to a Tencent COS bucket and hands the resulting access URL to
 * a listener. The constructor creates the COS service for the fixed region with the given keys and
 * builds a TransferManager on it. upload starts a task only when cosxmlTask is null. That stored
 * task blocks later calls until the task succeeds or fails without being paused. The two ints
 * passed to upload travel unchanged to onResult, so the caller can tell which image finished.
 */
package com.example.shunkapos.kdbmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.shunkapos.cos.CosServiceFactory;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import java.io.File;

public class KdbUploadImageView {
    private Context mContext;
    private CosXmlService cosXmlService;
    private TransferManager transferManager;
    //腾讯云Bucket拼接的名字
    private String BucketName;
    private onResultListener onResultListener;
    /**
     * Fixed region, used for every bucket given to the constructor.
     */
    private String region = "ap-beijing";
    /**
     * Non-null while an upload is running, and the only guard against starting a second one. A
     * call made meanwhile is dropped, not queued.
     */
    private COSXMLUploadTask cosxmlTask;

    public KdbUploadImageView(Context context, String secretid, String secretKey,String BucketName, onResultListener onResultListener) {
        this.mContext = context;
        this.BucketName = BucketName;
        this.onResultListener = onResultListener;
        cosXmlService = CosServiceFactory.getCosXmlService(mContext, region, secretid, secretKey,true);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * 上传图片
     *
     * @param type     回调时原样返回
     * @param listType 回调时原样返回
     * @param upPath   本地图片路径
     * @param mPath    COS上的目录，为空时直接使用文件名
     */
    public void upload(final int type, final int listType, final String upPath, String mPath) {
        //图片路径为空，则取消上传
        if (TextUtils.isEmpty(upPath)) {return;}
        //任务为空时上传
        if (cosxmlTask == null) {
            String cosPath = null;
            // Key example: upPath "/sdcard/a.jpg" with mPath "shop/1" gives "shop/1/a.jpg". With
            // an empty mPath the key is just "a.jpg", so files with the same name from different
            // folders land on the same key.
            File file = new File(upPath);
            //COS上的文件路径
            if (TextUtils.isEmpty(mPath)) {
                cosPath = file.getName();
            } else {
                cosPath = mPath + File.separator + file.getName();
            }
            // 上传文件
            cosxmlTask = transferManager.upload(BucketName, cosPath, upPath, null);
            Log.e("参数-------》" , BucketName +"----"+ cosPath +"---"+upPath);
            //设置任务状态回调, 可以查看任务过程
            cosxmlTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                }
            });
            //设置上传进度回调
            cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                }
            });
            //上传结果回调
            cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                    // Cleared before onResult, so the listener can start the next upload from
                    // inside the callback without it being ignored.
                    cosxmlTask = null;
                    Log.e("1111", "成功");
                    // Called directly on the callback's thread. The failure toast is posted to the
                    // main thread, but this call is not, so the listener must post any view
                    // updates itself.
                    onResultListener.onResult(type, listType, uploadResult.accessUrl);
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                    // A paused task is kept, and new uploads stay blocked until it ends. Any other
                    // failure clears the task and tells the user (on the main thread, as this
                    // callback comes on the upload's own) to pick the image again.
                    if (cosxmlTask.getTaskState() != TransferState.PAUSED) {
                        cosxmlTask = null;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "图片上传失败！请重新选择图片", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    //两个异常通常只有一个不为空
                    if (exception != null) {
                        exception.printStackTrace();
                    }
                    if (serviceException != null) {
                        serviceException.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 上传图片成功回调
     */
    public interface onResultListener {
        void onResult(int type, int listType, String result);
    }

}
