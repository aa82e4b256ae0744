/*
 * Retrofit interface declaring two POST login calls that each return an RxJava Observable of
 * LoginResponse: one sends a WeChat login request body, the other a trial login body carrying the
 * caller's area.
 */
package com.soldelix.memory.plugin.external;

import com.google.gson.annotations.SerializedName;
import com.soldelix.memory.plugin.external.weixin.WxLoginRequest;
import com.soldelix.tonot.common.network.LoginResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginService {
    @POST("/v1/wxlogin")
    Observable<LoginResponse> wxLogin(@Body WxLoginRequest request);

    @POST("/v1/ontrial")
    Observable<LoginResponse> trialLogin(@Body AreaInfo info);

    /**
     * Gson serializes the three public fields under the keys province, city and area.
     */
    class AreaInfo {
        @SerializedName("province")
        public String province;
        @SerializedName("city")
        public String city;
        @SerializedName("area")
        public String area;

        public AreaInfo(String province, String city, String area) {
            this.province = province;
            this.city = city;
            this.area = area;
        }
    }
}
