// Stand-in for the Tencent COS XML SDK (com.tencent.qcloud.core.auth.QCloudCredentialProvider).
package com.tencent.qcloud.core.auth;

/** Where the service's keys come from. */
public interface QCloudCredentialProvider {
}
