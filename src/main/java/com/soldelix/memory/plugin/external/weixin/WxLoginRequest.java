package com.soldelix.memory.plugin.external.weixin;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for LoginService.wxLogin: the code WeChat's authorisation returned.
 */
public class WxLoginRequest {
    @SerializedName("code")
    public String code;

    public WxLoginRequest(String code) {
        this.code = code;
    }
}
