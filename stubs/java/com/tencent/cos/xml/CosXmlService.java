// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.CosXmlService).
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The object store. Objects live on this machine's stub server at <base URL>files/<cosPath>; the
 * base URL is the system property shunkapos.baseUrl, else http://127.0.0.1:8089/.
 */
public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** The address an object is stored under and served from. */
    public String getObjectUrl(String bucket, String cosPath) {
        String base = System.getProperty("shunkapos.baseUrl", "http://127.0.0.1:8089/");
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base : base + "/").append("files");
        try {
            for (String segment : cosPath.split("/")) {
                if (!segment.isEmpty()) {
                    url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
