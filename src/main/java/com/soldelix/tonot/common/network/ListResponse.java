package com.soldelix.tonot.common.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An answer whose payload is a list under "data".
 */
public class ListResponse<T> extends BaseResponse {
    @SerializedName("data")
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
