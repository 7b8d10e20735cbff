// Stand-in for the Tencent COS XML SDK (com.tencent.qcloud.core.auth.ShortTimeCredentialProvider).
package com.tencent.qcloud.core.auth;

/** Fixed keys; the stub server asks for no signature, so they are only kept. */
public class ShortTimeCredentialProvider implements QCloudCredentialProvider {
    private final String secretId;
    private final String secretKey;
    private final long duration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long duration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.duration = duration;
    }
}
