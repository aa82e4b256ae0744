/*
 * Retrofit interface for two POST endpoints that return RxJava Observables. Each request body is a
 * small class that Gson serializes, with the JSON keys set by SerializedName. Each response
 * extends BaseResponse and carries its list under "data".
 */
package com.soldelix.bizgroup.network;

import com.google.gson.annotations.SerializedName;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.EffectLogoItem;
import com.soldelix.tonot.common.network.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EffectService {
    class QueryEffectRequest {
        /**
         * Sent under the JSON key "c".
         */
        @SerializedName("c")
        public int categoryId;

        public QueryEffectRequest(int category) {
            categoryId = category;
        }
    }

    class QueryEffectResponse extends BaseResponse {
        /**
         * Gson leaves this list null when the response has no "data" field.
         */
        @SerializedName("data")
        public List<EffectItem> effects;
    }

    class QueryLogoRequest {
        @SerializedName("sid")
        public String sid;

        public QueryLogoRequest(String sid) {
            this.sid = sid;
        }
    }

    class QueryLogoResponse extends BaseResponse {
        @SerializedName("data")
        public List<EffectLogoItem> logos;
    }

    /**
     * Because the path starts with a slash, Retrofit resolves it against the host of the base URL
     * and drops any path the base URL has.
     */
    @POST("/v1/queryeffectpack")
    Observable<QueryEffectResponse> queryEffectPack(@Body QueryEffectRequest request);

    @POST("/v1/queryeffectlogo")
    Observable<QueryLogoResponse> queryEffectLogo(@Body QueryLogoRequest request);
}
