/*
 * Retrofit interface whose calls each POST to the server and return an RxJava Observable; Gson
 * writes the request classes as JSON bodies and fills the response classes through their short
 * @SerializedName keys. getRelations and getNewVersion send no body. The user-info and relation
 * responses both map keys to EntityInfo records, which nest OperableInfo and CountInfo lists.
 * Every response class declared here extends BaseResponse except UpdateResponse, which declares
 * its own errcode.
 */
package com.soldelix.tonot.common.network;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Body;

public interface EntityService {

    @POST("/v1/getuserinfos")
    Observable<UserInfoResponse> getUserInfos(@Body UserInfoRequest userInfoRequest);

    @POST("/v1/myrelations")
    Observable<RelationsResponse> getRelations();

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's own path,
     * whereas paths starting with a slash replace that path from the host root.
     */
    @POST("v1/getunpublishnumbers")
    Observable<UnPublishResponse> getUnPublishNumbers(@Body UnPublishRequest requestBody);

    @POST("/v1/querylatestappinfo")
    Observable<UpdateResponse> getNewVersion();

    /**
     * Ban and unban send the same BanChildRequest body and differ only in endpoint; the result
     * arrives as a plain BaseResponse.
     */
    @POST("/v1/banuser")
    Observable<BaseResponse> banChild(@Body BanChildRequest banChildRequest);

    @POST("/v1/unbanuser")
    Observable<BaseResponse> unbanChild(@Body BanChildRequest banChildRequest);

    class UserInfoRequest {
        @SerializedName("uids")
        public List<String> uids;

        public UserInfoRequest(List<String> uids) {
            this.uids = uids;
        }
    }

    class BanChildRequest {
        @SerializedName("childid")
        public String childId;

        public BanChildRequest(String childId) {
            this.childId = childId;
        }
    }

    // Latest app version info; field names follow the server's keys
    class UpdateResponse {

        /**
         * Fields keep the server's one- and two-letter keys, so a Java field can be renamed freely
         * but the annotation value cannot, or Gson leaves the field at its default.
         */
        @SerializedName("m")
        public String m;
        @SerializedName("errcode")
        public int errcode;


        @SerializedName("n")
        public String versionName;
        @SerializedName("u")
        public String u;
        @SerializedName("s")
        public double s;


        @SerializedName("ut")
        public int ut;
        @SerializedName("nt")
        public int nt;


        @SerializedName("t")
        public int t;

        @SerializedName("ct")
        public int ct;
        @SerializedName("d")
        public String d;
    }

    /**
     * Gson turns the JSON object under infos into a map with one EntityInfo per key.
     */
    class UserInfoResponse extends BaseResponse {
        @SerializedName("infos")
        public Map<String, EntityInfo> userInfos;
    }

    class RelationsResponse extends BaseResponse {
        @SerializedName("operable")
        public Map<String, EntityInfo> operables;
    }

    /**
     * The body is a JSON object whose only field is t.
     */
    class UnPublishRequest  {
        @SerializedName("t")
        public int t;

        public UnPublishRequest(int t) {
            this.t = t;
        }
    }

    class UnPublishResponse extends BaseResponse {
        @SerializedName("data")
        public List<UnPublishItem> data;
    }

    /**
     * One element of UnPublishResponse.data: a uid paired with the int under the unpublish key.
     */
    class UnPublishItem {
        @SerializedName("uid")
        public String uid;
        @SerializedName("unpublish")
        public int unPublish;
    }

    class EntityInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("n")
        public String nickname;
        @SerializedName("t")
        public int type;
        @SerializedName("h")
        public String avatarUrl;
        @SerializedName("u")
        public String uponeId;
        /**
         * Boolean and number fields stay false or zero when their key is absent, so a missing b
         * reads as not banned.
         */
        @SerializedName("b")
        public boolean isBanned;
        @SerializedName("fc")
        public int fansCount;
        @SerializedName("m")
        public ArrayList<String> members;
        @SerializedName("mc")
        public ArrayList<CountInfo> memberCount;
        @SerializedName("ol")
        public ArrayList<OperableInfo> operable;

        /**
         * Leaves out id; the lists print through the toString of CountInfo and OperableInfo.
         */
        @Override
        public String toString() {
            return "EntityInfo{" +
                    "nickname='" + nickname + '\'' +
                    ", type=" + type +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", uponeId='" + uponeId + '\'' +
                    ", fansCount=" + fansCount +
                    ", isBanned=" + isBanned +
                    ", members=" + members +
                    ", memberCount=" + memberCount +
                    ", operable=" + operable +
                    '}';
        }
    }

    class OperableInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("u")
        public String uponId;

        @Override
        public String toString() {
            return "OperableInfo{" +
                    "id='" + id + '\'' +
                    ", uponId='" + uponId + '\'' +
                    '}';
        }
    }

    class CountInfo {
        @SerializedName("u")
        public String uid;
        /**
         * Counts and lastUpdateTime are longs, so large server values do not overflow an int.
         */
        @SerializedName("pc")
        public long photoCount;
        @SerializedName("vc")
        public long videoCount;
        @SerializedName("lut")
        public long lastUpdateTime;

        @Override
        public String toString() {
            return "CountInfo{" +
                    "uid='" + uid + '\'' +
                    ", photoCount=" + photoCount +
                    ", videoCount=" + videoCount +
                    ", lastUpdateTime=" + lastUpdateTime +
                    '}';
        }
    }
}
