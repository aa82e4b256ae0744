package com.soldelix.memory.plugin.external;

import com.google.gson.u.c_2;
import com.soldelix.memory.plugin.external.weixin.WxLoginRequest;
import com.soldelix.tonot.common.network.LoginResponse;

import f.a.g_2;

public interface LoginService {
    @n.z.l_2("/v1/wxlogin")
    g_2<LoginResponse> wxLogin(@n.z.a_2 WxLoginRequest request);

    @n.z.l_2("/v1/ontrial")
    g_2<LoginResponse> trialLogin(@n.z.a_2 AreaInfo info);

    /**
     * Request body for trialLogin; the constructor stores each field without checks, so any may be
     * null.
     */
    class AreaInfo {
        @c_2("province")
        public String province;
        @c_2("city")
        public String city;
        @c_2("area")
        public String area;

        public AreaInfo(String province, String city, String area) {
            this.province = province;
            this.city = city;
            this.area = area;
        }
    }
}
