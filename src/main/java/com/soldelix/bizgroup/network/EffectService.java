package com.soldelix.bizgroup.network;

import com.google.gson.annotations.SerializedName;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.EffectLogoItem;
import com.soldelix.tonot.common.network.BaseResponse;

import f.a.g_2;

import java.util.List;

import n.z.l_2;

public interface EffectService {
    class QueryEffectRequest {
        /**
         * Sent under the short JSON key "c"; the Java field can be renamed, but changing the key
         * changes the request.
         */
        @SerializedName("c")
        public int categoryId;

        public QueryEffectRequest(int category) {
            categoryId = category;
        }
    }

    class QueryEffectResponse extends BaseResponse {
        /**
         * Both responses read their list from the "data" key and take the remaining fields from
         * BaseResponse.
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

    @l_2("/v1/queryeffectpack")
    g_2<QueryEffectResponse> queryEffectPack(@n.z.a_2 QueryEffectRequest request);

    @l_2("/v1/queryeffectlogo")
    g_2<QueryLogoResponse> queryEffectLogo(@n.z.a_2 QueryLogoRequest request);
}
