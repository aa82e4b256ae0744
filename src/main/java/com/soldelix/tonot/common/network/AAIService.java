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
            public String s1;
            @SerializedName("s2")
            public String s2;
        }
        /**
         * Gson leaves data null when the response has no "data" key, so check it before reading s1
         * or s2.
         */
        @SerializedName("data")
        public Data data;

    }
}
