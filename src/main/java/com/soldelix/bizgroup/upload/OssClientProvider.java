/*
 * Keeps one process-wide OSS client, created lazily on the first request. Its credentials come
 * from STS tokens that the SDK fetches through the backend token service whenever it asks for
 * them.
 */
package com.soldelix.bizgroup.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.soldelix.bizgroup.model.OssTokenResponse;
import com.soldelix.bizgroup.network.StsTokenService;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.utils.CryptoUtils;

import app.base.display.AppProperties;

import java.io.IOException;

/**
 * OSS客户端提供类
 */

public class OssClientProvider {
    /**
     * The field is volatile so the double-checked creation below publishes a fully built client to
     * other threads.
     */
    private static volatile OSSClient ossClient;

    /**
     * Only the first call's endPoint is used; after that the same client is returned whatever
     * endpoint is passed.
     */
    public static OSSClient getOssClient(String endPoint) {
        if (ossClient == null) {
            synchronized (OssClientProvider.class) {
                if (ossClient == null) {
                    ossClient = createOssClient(endPoint);
                }
            }
        }
        return ossClient;
    }

    private static OSSClient createOssClient(String endPoint) {
        // 配置类如果不设置，会有默认配置
        ClientConfiguration conf = new ClientConfiguration();
        // At most three requests run at once on this client.
        conf.setMaxConcurrentRequest(3);
        final Context context = AppProperties.getInstance().getContext().getApplicationContext();
        ossClient = new OSSClient(context, endPoint,
                new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() throws ClientException {
                        // Called by the SDK when it needs credentials. The token call runs
                        // synchronously; the key id and secret arrive AES-encrypted and are
                        // decrypted here, while the security token and time are passed through.
                        try {
                            StsTokenService service = RetrofitClient.instance().createApiService(StsTokenService.class);
                            OssTokenResponse response = (OssTokenResponse) service.generateStsToken().execute().body();
                            if (response != null && response.errCode == 0) {
                                String aki = CryptoUtils.decryptAes(response.getAki());
                                String aks = CryptoUtils.decryptAes(response.getAks());
                                String st = response.getSt();
                                return new OSSFederationToken(aki, aks, st, response.getTime());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A null response, a non-zero errCode or an IOException ends here, and
                        // null is returned instead of a token.
                        return null;
                    }
                }, conf);
        return ossClient;
    }
}
