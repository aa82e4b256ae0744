/*
 * Retrofit interface with one call: addChild POSTs a class id and a list of child strings and
 * returns an Observable whose response data is a list of EntityService.EntityInfo records.
 */
package com.soldelix.tonot.common.network;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Body;

public interface IManageService {

    @POST("/v2/manage/child/add")
    Observable<addChildResponse> addChild(@Body addChildRequest body);

    class addChildRequest {
        /**
         * classid : string
         * children : ["string"]
         */

        @SerializedName("classid")
        public String classid;
        @SerializedName("children")
        public List<String> children;

        /**
         * The list is stored by reference and serialized only when the call runs, so changes made
         * to it before then show up in the body.
         */
        public addChildRequest(String classid, List<String> children) {
            this.classid = classid;
            this.children = children;
        }
    }

    class addChildResponse extends BaseResponse {
        @SerializedName("data")
        public List<EntityService.EntityInfo> data;

    }
}
