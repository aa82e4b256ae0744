/*
 * Declares a Retrofit service for the memory timeline backend. Each annotated method maps a POST
 * path to a Gson request class and a response class, and the nested classes define the JSON bodies
 * through their @SerializedName keys. Every call except requestUploadAuthorization returns an
 * RxJava Observable, so the request is made when a caller subscribes. The paged queries share the
 * loadall and end fields through PageRequest. Most responses extend BaseResponse, while
 * AuditResponse maps its own errcode and paging flag. Under Gson's default settings, fields left
 * null are dropped from a body, while primitives are always written.
 */
package com.soldelix.tonot.common.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TimelineService {
    /**
     * Interface fields are implicitly public static final, so this is a compile-time constant that
     * can be read as TimelineService.UTC_2025_01_01.
     */
    long UTC_2025_01_01 = 1735660800000L;

    /**
     * Base body for the paged timeline calls. loadall is sent as false unless a caller sets it
     * before the call, and end is whatever the constructor was given.
     */
    class PageRequest {
        @SerializedName("loadall")
        public boolean loadAll = false;

        @SerializedName("end")
        public long endTime;

        public PageRequest(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Gson also writes inherited fields, so this body carries tid alongside loadall and end, e.g.
     * {"loadall":false,"end":…,"tid":"…"}. Only getOtherDraftTimelines sends it.
     */
    class OtherPageRequest extends PageRequest {
        @SerializedName("tid")
        public String teacherId;

        public OtherPageRequest(String teacherId, long endTime) {
            super(endTime);
            this.teacherId = teacherId;
        }
    }

    /**
     * Same shape as OtherPageRequest, with classid as the extra key. getClassDraftTimelines and
     * getClassTimelines send it.
     */
    class ClassPageRequest extends PageRequest {
        @SerializedName("classid")
        public String classId;

        public ClassPageRequest(String classId, long endTime) {
            super(endTime);
            this.classId = classId;
        }
    }

    /**
     * Same shape again, with childid; only getChildTimelines sends it.
     */
    class ChildPageRequest extends PageRequest {
        @SerializedName("childid")
        public String childId;

        public ChildPageRequest(String childId, long endTime) {
            super(endTime);
            this.childId = childId;
        }
    }

    /**
     * A page from the other, class and child timeline calls. memories is null rather than empty
     * when the key is missing from the JSON, because the field has no initializer.
     */
    class TimelineListResponse extends BaseResponse {
        @SerializedName("memories")
        public List<MemoryItem> timelines;

        //是否还有剩余历史记录
        @SerializedName("issomeleft")
        public boolean isSomeLeft;
    }

    /**
     * One timeline entry, keyed by short names. Keys missing from the JSON leave the defaults,
     * e.g. an entry without w and h yields width 0 and height 0. MemoryResponse also returns this
     * type under memory.
     */
    class MemoryItem {
        @SerializedName("id")
        public String memoryId;

        @SerializedName("t")
        public int type;

        @SerializedName("p")
        public String publisher;

        //创建者id
        @SerializedName("c")
        public String author;

        @SerializedName("l")
        public ArrayList<String> uids;

        //尺寸
        @SerializedName("w")
        public int width;

        @SerializedName("h")
        public int height;

        //创建时间
        @SerializedName("d")
        public long createDate;

        //发布时间
        @SerializedName("pd")
        public long publishDate;
    }

    /**
     * Reply of getOssTokens: a map from string keys to the video and thumbnail URLs stored for
     * each key.
     */
    class MemoryOssTokenResponse extends BaseResponse {
        /**
         * Static, so Gson can build it without an enclosing instance.
         */
        public static class MediaItem {
            @SerializedName("v")
            public String videoUrl;

            @SerializedName("th")
            public String thumbnailUrl;
        }

        @SerializedName("data")
        public HashMap<String, MediaItem> datas;
    }

    class MemoryOssTokenRequest {
        @SerializedName("profiletimelinelist")
        public ArrayList<String> profileMemoryList;

        @SerializedName("hometimelinelist")
        public ArrayList<String> homeMemoryList;

        @SerializedName("drafttimelinelist")
        public ArrayList<String> draftMemoryList;

        @SerializedName("unittimelinemap")
        public HashMap<String, ArrayList<String>> unitMemoriesMap;

        /**
         * All four containers start empty, so each is written as [] or {} instead of being dropped
         * as null, and callers can add to them without null checks.
         */
        public MemoryOssTokenRequest() {
            profileMemoryList = new ArrayList<>();
            homeMemoryList = new ArrayList<>();
            draftMemoryList = new ArrayList<>();
            unitMemoriesMap = new HashMap<>();
        }
    }

    /**
     * Body of publishToUnit and publishMemory. childIds is a HashSet, so each child id is sent at
     * most once, written as a JSON array.
     */
    class PublishRequest {
        @SerializedName("memoryid")
        public String memoryId;

        @SerializedName("childids")
        public HashSet<String> childIds;

        @SerializedName("unitid")
        public String unitId;
    }

    class GetResourcePathInOssRequest {
        @SerializedName("id")
        public String id;

        @SerializedName("m")
        public String md5;

        /**
         * Leaves id null, so with Gson's defaults only m is sent. The no-argument constructor
         * leaves both fields for the caller to set.
         */
        public GetResourcePathInOssRequest(String md5) {
            this.md5 = md5;
        }

        public GetResourcePathInOssRequest() {
        }
    }

    class GetResourcePathInOssResponse extends BaseResponse {
        @SerializedName("p")
        public String p;

        @SerializedName("sp")
        public String sp;

    }

    /**
     * The stored paths of an uploaded resource, looked up by its md5: p is the photo's URL and sp
     * the original's.
     */
    @POST("/v1/getresourcepath")
    Observable<GetResourcePathInOssResponse> getResourcePath(@Body GetResourcePathInOssRequest request);

    @POST("/v1/modifyusername")
    Observable<BaseResponse> modifyUserName(@Body ModifyUserNameRequest request);

    class ModifyUserNameRequest {
        @SerializedName("name")
        public String name;

        public ModifyUserNameRequest(String name) {
            this.name = name;
        }
    }

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's own path.
     * Paths starting with /v1 are resolved from the host root instead.
     */
    @POST("v1/requestuploadinfo")
    Observable<UploadInfoResponse> requestUploadInfo(@Body UploadInfoRequest body);

    /**
     * Body of requestUploadInfo. type is set by both constructors, and the remaining fields are
     * set only by the seven-argument one.
     */
    class UploadInfoRequest {
        @SerializedName("type")
        public int type;

        @SerializedName("raw")
        public String raw;

        @SerializedName("edit")
        public String edit;

        @SerializedName("originalTime")
        public long originalTime;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        /**
         * Private, yet still sent, because Gson reads fields by reflection. Only the
         * seven-argument constructor sets it.
         */
        @SerializedName("quality")
        private int quality;

        /**
         * Leaves raw and edit null and the numbers at 0. The zeros are still written, because
         * primitives are never dropped.
         */
        public UploadInfoRequest(int type) {
            this.type = type;
        }

        public UploadInfoRequest(int type, String raw, String edit, long originalTime, int width, int height, int quality) {
            this.type = type;
            this.raw = raw;
            this.edit = edit;
            this.originalTime = originalTime;
            this.width = width;
            this.height = height;
            this.quality = quality;
        }
    }

    /**
     * Reply of requestUploadInfo: the bucket, endpoint and object key for the upload, plus an id.
     */
    class UploadInfoResponse extends BaseResponse {
        @SerializedName("id")
        public String id;

        @SerializedName("bucket")
        public String bucket;

        @SerializedName("endpoint")
        public String endPoint;

        @SerializedName("objectkey")
        public String objectKey;
    }

    /**
     * Returns a Retrofit Call rather than an Observable, so the caller runs it with execute() or
     * enqueue(). A Call can run only once; clone it to send again.
     */
    @POST("v1/requestuploadauthoriztion")
    Call<UploadAuthorizationResponse> requestUploadAuthorization(@Body UploadAuthorizationRequest uploadAuthorizationRequest);

    class UploadAuthorizationRequest {
        @SerializedName("content")
        public String content;

        @SerializedName("nonce")
        public String nonce;
    }

    class UploadAuthorizationResponse extends BaseResponse {
        @SerializedName("authorization")
        public String authorization;
    }


    @POST("/v1/publishshoolactivity")
    Observable<MemoryResponse> newPublishActivity(@Body PublishNoticeRequest publishRequest);

    /**
     * Shared by newPublishActivity and by the publishNotice overload that takes this type.
     */
    class PublishNoticeRequest {
        @SerializedName("c")
        public List<String> c;

        @SerializedName("t")
        public String t;

        @SerializedName("ct")
        public String ct;

        @SerializedName("res")
        public List<String> res;
    }

    @POST("/v1/publishtoalbum")
    Observable<MemoryResponse> newPublishMemory(@Body NewPublishRequest publishRequest);

    /**
     * Body for both newPublishMemory and newPublishSummary. cids is a Set, so duplicate ids
     * collapse before sending.
     */
    class NewPublishRequest {
        @SerializedName("u")
        public String u;

        @SerializedName("res")
        public List<String> res;

        @SerializedName("t")
        public int t;

        @SerializedName("vf")
        public int vf;

        @SerializedName("cids")
        public Set<String> cids;

        @SerializedName("pi")
        public boolean pi;

        @SerializedName("cmt")
        public String cmt;
    }

    @POST("/v1/publishsummary")
    Observable<MemoryResponse> newPublishSummary(@Body NewPublishRequest publishRequest);

    @POST("/v1/publishtounit")
    Observable<MemoryResponse> publishToUnit(@Body PublishRequest publishRequest);

    @POST("/v1/othersaudittimeline")
    Observable<AuditResponse> getAudit(@Body AuditRequest auditRequest);

    /**
     * Carries the same loadall, tid and end keys as OtherPageRequest, but as a separate class
     * whose three fields are all set through the constructor. getAudit and getDraft both send it.
     */
    class AuditRequest {
        @SerializedName("loadall")
        public boolean loadall;

        @SerializedName("tid")
        public String tid;

        @SerializedName("end")
        public long end;

        public AuditRequest(boolean loadall, String tid, long end) {
            this.loadall = loadall;
            this.tid = tid;
            this.end = end;
        }
    }


    @POST("/v1/othersdrafttimeline")
    Observable<TimelineListResponse> getOtherDraftTimelines(@Body OtherPageRequest request);

    @POST("/v1/getclassdrafttimeline")
    Observable<TimelineListResponse> getClassDraftTimelines(@Body ClassPageRequest request);

    @POST("/v1/othersreviewtimeline")
    Observable<AuditResponse> getDraft(@Body AuditRequest auditRequest);

    @POST("/v1/getclassprofiletimeline")
    Observable<TimelineListResponse> getClassTimelines(@Body ClassPageRequest request);

    @POST("/v1/getchildtimeline")
    Observable<TimelineListResponse> getChildTimelines(@Body ChildPageRequest request);

    @POST("/v1/memoryinfo")
    Observable<MemoryOssTokenResponse> getOssTokens(@Body MemoryOssTokenRequest request);

    @POST("/v1/publishclassbulletin")
    Observable<BaseResponse> publishNotice(@Body PublishNoticeRequest publishRequest);

    /**
     * Overloads publishNotice. Java picks the overload by argument type, so a SummaryRequest goes
     * to querysummaryinfoofchild and returns a SummaryResponse.
     */
    @POST("/v1/querysummaryinfoofchild")
    Observable<SummaryResponse> publishNotice(@Body SummaryRequest request);

    /**
     * submitPublish, reviewPublish and revokeReview all send a SumitPublishRequest, each to its
     * own path.
     */
    @POST("/v1/submit2publish")
    Observable<BaseResponse> submitPublish(@Body SumitPublishRequest sumitPublishRequest);

    @POST("/v1/reviewpublish")
    Observable<BaseResponse> reviewPublish(@Body SumitPublishRequest sumitPublishRequest);

    // the endpoint is given by the caller
    @POST(value = "")
    Observable<MemoryResponse> publishMemory(@Url String url, @Body PublishRequest publishRequest);

    @POST("/v1/revokepublish")
    Observable<MemoryResponse> revokePublish(@Body MemoryWithClassRequest memoryWithClassRequest);

    @POST("/v1/revoke2review")
    Observable<BaseResponse> revokeReview(@Body SumitPublishRequest memoryWithClassRequest);

    @POST("/v1/deletereview")
    Observable<BaseResponse> deleteReview(@Body DeleteReviewRequest deleteReviewRequest);

    @POST("/v1/deletememory")
    Observable<BaseResponse> deleteMemory(@Body MemoryWithClassRequest memoryWithClassRequest);

    @POST("/v1/sharememory")
    Observable<ShareMemoryResponse> shareMemory(@Body MemoryIdRequest memoryWithClassRequest);

    @POST("/v1/deletedraft")
    Observable<BaseResponse> deleteDraftMemory(@Body MemoryIdRequest memoryIdRequest);

    @POST("/v1/galbum/savepage")
    Observable<BaseResponse> saveAlbum(@Body SaveAlbumRequest saveAlbumRequest);

    /**
     * Reply of the publish and revoke calls, carrying the affected entry under memory.
     */
    class MemoryResponse extends BaseResponse {
        @SerializedName("memory")
        public MemoryItem item;
    }

    /**
     * Reply of shareMemory, using the same v and th keys as MemoryOssTokenResponse.MediaItem.
     */
    class ShareMemoryResponse extends BaseResponse {
        @SerializedName("v")
        public String videoUrl;

        @SerializedName("th")
        public String thumbnailUrl;
    }

    class SaveAlbumRequest {
        @SerializedName("a")
        public String albumId;

        @SerializedName("p")
        public String pageId;

        @SerializedName("t")
        public long time;

        @SerializedName("ct")
        public String content;

        @SerializedName("o")
        public String orderId;

        @SerializedName("pr")
        public float progress;

        @SerializedName("v")
        public int version;

        /**
         * The argument order differs from the field order: orderId comes first, then albumId and
         * pageId. Swapping these three strings would still compile.
         */
        public SaveAlbumRequest(String orderId, String albumId, String pageId, long time, String content, float progress, int version) {
            this.albumId = albumId;
            this.pageId = pageId;
            this.orderId = orderId;
            this.time = time;
            this.content = content;
            this.progress = progress;
            this.version = version;
        }
    }

    /**
     * Body of shareMemory and deleteDraftMemory.
     */
    class MemoryIdRequest {
        @SerializedName("memoryid")
        public String memoryId;
    }

    /**
     * Adds classid to the memory id; revokePublish and deleteMemory send it.
     */
    class MemoryWithClassRequest {
        @SerializedName("memoryid")
        public String memoryId;

        @SerializedName("classid")
        public String classId;
    }

    class DeleteReviewRequest {
        @SerializedName("id")
        public String id;

        public DeleteReviewRequest(String id) {
            this.id = id;
        }
    }

    @Keep
    class AuditResponse implements Serializable {
        @Keep
        public class Memories implements Serializable {
            @SerializedName("id")
            public String id;

            @SerializedName("t")
            public int t;

            @SerializedName("cd")
            public long cd;

            @SerializedName("d")
            public long d;

            @SerializedName("p")
            public String p;

            @SerializedName("l")
            public List<String> l;

            @SerializedName("ci")
            public String ci;

            @SerializedName("si")
            public String si;

            @SerializedName("res")
            public List<ResData> res;

            @SerializedName("cmt")
            public String cmt;

            public String name;
            public String className;

            public String schoolName;

            @Keep
            public class ResData implements Serializable {
                /**
                 * A numeric id, unlike the string id of the enclosing entry.
                 */
                @SerializedName("id")
                public long id;

                @SerializedName("u")
                public boolean u;

                @SerializedName("p")
                public String p;

                @SerializedName("sp")
                public String sp;

                @SerializedName("th")
                public String th;

                public boolean isU() {
                    return u;
                }

                public void setU(boolean u) {
                    this.u = u;
                }
            }

            /**
             * Equality rests on id alone, so two entries with the same id are equal even if their
             * other fields differ, and two with null ids are equal too. The getClass test rejects
             * subclasses.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj != null && Memories.class == obj.getClass()) {
                    Memories memories = (Memories) obj;
                    return Objects.equals(id, memories.id);
                }

                return false;
            }

            /**
             * Agrees with equals, because it is built from id only. A HashSet of Memories
             * therefore keeps one entry per id.
             */
            @Override
            public int hashCode() {
                return Objects.hash(id);
            }

            public String getName() {
                return name;
            }

            public String getClassName() {
                return className;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public String getCmt() {
                return cmt;
            }

            public void setCmt(String cmt) {
                this.cmt = cmt;
            }
        }

        /**
         * count and issomeleft come from the server; errcode is mapped here because this class has
         * no BaseResponse parent.
         */
        @SerializedName("count")
        public int count;

        @SerializedName("errcode")
        public int errcode;

        @SerializedName("memories")
        public List<Memories> memories;

        @SerializedName("issomeleft")
        public boolean issomeleft;
    }

    /**
     * Reply of the SummaryRequest overload of publishNotice: a list of id and long t pairs.
     */
    class SummaryResponse extends BaseResponse {
        public static class SummaryTimeItem {
            @SerializedName("id")
            public String id;

            @SerializedName("t")
            public long t;
        }

        @SerializedName("data")
        public List<SummaryTimeItem> data;
    }

    class SumitPublishRequest {
        @SerializedName("res")
        public List<Long> res;

        @SerializedName("id")
        public String id;

        @SerializedName("cmt")
        public String cmt;

        public SumitPublishRequest(List<Long> res, String id, String cmt) {
            this.res = res;
            this.id = id;
            this.cmt = cmt;
        }
    }

    class SummaryRequest {
        @SerializedName("c")
        public String c;
    }

    /**
     * createCloud and myCloud share CloudResponse, which has both a top-level id and a data list.
     */
    @POST("/v1/createalbum")
    Observable<CloudResponse> createCloud(@Body CloudRequest request);

    class CloudRequest {
        @SerializedName("name")
        public String name;
    }

    @POST("/v1/querymyalbums")
    Observable<CloudResponse> myCloud(@Body LoadCloudRequest request);

    class LoadCloudRequest {
        @SerializedName("c")
        public boolean c;
    }

    class CloudResponse extends BaseResponse {
        public static class CloudItem {
            @SerializedName("id")
            public String id;

            @SerializedName("n")
            public String n;

            @SerializedName("c")
            public String c;

            @SerializedName("m")
            public int m;

            /**
             * id.equals is called on the receiver's id, so that id must be non-null. Equality and
             * hash rest on id alone.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj != null && CloudItem.class == obj.getClass()) {
                    CloudItem cloudItem = (CloudItem) obj;
                    return id.equals(cloudItem.id);
                }

                return false;
            }

            @Override
            public int hashCode() {
                return Objects.hash(id);
            }
        }

        @SerializedName("id")
        public String id;

        @SerializedName("data")
        public List<CloudItem> data;
    }

    /**
     * Relative path like requestUploadInfo, resolved against the base URL's path.
     */
    @POST("v1/adddraft")
    Observable<BaseResponse> addDraft(@Body AddDraftRequest request);

    class AddDraftRequest {
        // 媒体地址
        @SerializedName("mediaurl")
        public String mediaUrl;

        @SerializedName("date")
        public long date;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("type")
        public int type;
    }

    @POST("v1/opentrial")
    Observable<TrialResponse> getTrial();

    class TrialResponse extends BaseResponse {
        /**
         * The boolean under data lands in open, and it reads false if the key is missing.
         */
        @SerializedName("data")
        public boolean open;
    }
}
