package com.soldelix.bizgroup.model;

import com.soldelix.tonot.common.network.BaseResponse;

/**
 * Answer of /v1/generateststoken: an STS token for the object storage, with the key id and secret
 * AES-encrypted, and the expiry time in seconds.
 */
public class OssTokenResponse extends BaseResponse {
    private String aki;
    private String aks;
    private String st;
    private long time;

    public String getAki() {
        return aki;
    }

    public String getAks() {
        return aks;
    }

    public String getSt() {
        return st;
    }

    public long getTime() {
        return time;
    }
}
