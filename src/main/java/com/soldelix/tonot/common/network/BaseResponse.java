package com.soldelix.tonot.common.network;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every server answer shares: errcode 0 means success.
 */
public class BaseResponse {
    @SerializedName("errcode")
    public int errCode;
}
