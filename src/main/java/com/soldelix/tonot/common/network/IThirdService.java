/*
 * Fetches a server-made signature for a cloud API call: the caller builds a TencentSignRequest
 * with a host such as OCR_HOST or NLP_HOST, a service name, ALGORITHM and the payload map, posts
 * it to the sign endpoint, then reads the authorization string and timestamp from getData().
 */
package com.soldelix.tonot.common.network;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Body;

public interface IThirdService {

    String ALGORITHM = "TC3-HMAC-SHA256";
    String OCR_HOST = "ocr.tencentcloudapi.com";
    String NLP_HOST = "nlp.tencentcloudapi.com";

    @POST("/v1/third/tencent/sign")
    Observable<TencentSignResponse> getSign(@Body TencentSignRequest param);

    class TencentSignResponse extends BaseResponse {
        /**
         * Gson fills this private field by reflection; getData() returns null when the reply has
         * no data key.
         */
        @SerializedName("data")
        private Item data;
        public Item getData() {
            return data;
        }

        public static class Item {
            @SerializedName("authorization")
            private String authorization;
            @SerializedName("timestamp")
            private String timeStamp;

            public String getAuthorization() {
                return authorization;
            }

            public String getTimeStamp() {
                return timeStamp;
            }
        }
    }

    /**
     * Fields are private with no setters, so the constructor is the only way to set them before
     * Gson writes the body.
     */
    class TencentSignRequest {
        @SerializedName("host")
        private String host;
        @SerializedName("service")
        private String service;
        @SerializedName("algorithm")
        private String algorithm;
        @SerializedName("payload")
        private Map<String, String> payload;

        public TencentSignRequest(String host, String service, String algorithm, Map<String, String> payload) {
            this.host = host;
            this.service = service;
            this.algorithm = algorithm;
            this.payload = payload;
        }
    }
}
