package com.soldelix.tonot.common.network;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface AAIService {

    @POST("/v1/third/tencent/cred")
    Observable<AAISecreteResponse> getAAISecrete();

    class AAISecreteResponse extends BaseResponse {
        // Credential values handed out by the server for the Tencent AAI service
        public class Data {
            @SerializedName("s1")
            public String secretId;
            @SerializedName("s2")
            public String secretKey;
        }
        /**
         * Gson leaves data null when the response has no "data" key, so check it before reading
         * secretId or secretKey.
         */
        @SerializedName("data")
        public Data data;

    }
}
