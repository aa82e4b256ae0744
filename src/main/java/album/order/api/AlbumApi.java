/*
 * Declares the POST endpoints for templates, fonts, orders, school orders, page sharing, history
 * and album submission, and a nested class for each request body. Gson turns each request object
 * into JSON using the short keys in its @SerializedName annotations, so the Java field names never
 * reach the wire. Each endpoint returns an RxJava Observable that carries the decoded reply: a
 * ListResponse of items, a BaseResponse, or ShareAlbumResponse. The request classes are value
 * holders whose constructors reject null for required arguments. Their equals, hashCode and
 * toString cover every field.
 */
package album.order.api;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.AlbumProgressItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizalbum.model.HistoryItem;
import com.soldelix.tonot.common.network.BaseResponse;
import com.soldelix.tonot.common.network.ListResponse;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AlbumApi {

    /**
     * Sends the wanted template ids under the "ids" key and receives a list of AlbumItem.
     */
    @POST("/v1/galbum/querytemplates")
    Observable<ListResponse<AlbumItem>> queryTemplates(@Body QueryTemplatesItem item);
    /*
    * 模板
    * */
    final class QueryTemplatesItem {
        /**
         * Serialized as a JSON array, so an empty collection is sent as [] rather than left out.
         */
        @SerializedName("ids")
        private final Collection<String> ids;

        public QueryTemplatesItem(Collection<String> ids) {
            // Throws at once on null, so any instance built through this constructor has non-null
            // ids.
            Intrinsics.checkParameterIsNotNull(ids, "ids");
            this.ids = ids;
        }

        @Override
        public boolean equals(Object other) {
            // A same-instance comparison returns true at once. Otherwise the other object must be
            // of this class and hold an equal ids collection, compared null-safely through
            // Intrinsics.areEqual, which uses the collection's own equals. A List and a Set with
            // the same elements therefore compare unequal.
            if (this != other) {
                if (other instanceof QueryTemplatesItem) {
                    QueryTemplatesItem item = (QueryTemplatesItem) other;
                    if (Intrinsics.areEqual(this.ids, item.ids)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Delegates to the collection's hash. The constructor keeps the caller's collection by
            // reference, so changing that collection later also changes this hash.
            Collection<String> ids = this.ids;
            return ids != null ? ids.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "QueryTemplatesItem(ids=" + this.ids + ")";
        }
    }




    /**
     * Requests fonts by name and receives a list of FontItem. The names go out under the
     * one-letter key "n".
     */
    @POST("/v1/galbum/queryfonts")
    Observable<ListResponse<FontItem>> queryFonts(@Body QueryFontsItem item);

    final class QueryFontsItem {
        @SerializedName("n")
        private final Collection<String> names;

        public QueryFontsItem(Collection<String> names) {
            // Throws on a null names argument.
            Intrinsics.checkParameterIsNotNull(names, "names");
            this.names = names;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QueryFontsItem) {
                    QueryFontsItem item = (QueryFontsItem) other;
                    if (Intrinsics.areEqual(this.names, item.names)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            Collection<String> names = this.names;
            return names != null ? names.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "QueryFontsItem(names=" + this.names + ")";
        }
    }



    /**
     * Queries orders for one class and receives a list of OrderItem, the class declared alongside
     * this interface.
     */
    @POST("/v1/galbum/queryorders")
    Observable<ListResponse<OrderItem>> queryOrders(@Body QueryOrderItem item);

    final class QueryOrderItem {
        @SerializedName("c")
        private final String classId;

        @SerializedName("p")
        private final String preOrderId;

        /**
         * An Integer rather than an int, and it is not null-checked. Gson leaves null fields out
         * by default, so a null state sends no "s" key at all.
         */
        @SerializedName("s")
        private final Integer state;

        /**
         * classId and preOrderId are required; state may be null.
         */
        public QueryOrderItem(String classId, String preOrderId, Integer state) {
            Intrinsics.checkParameterIsNotNull(classId, "classId");
            Intrinsics.checkParameterIsNotNull(preOrderId, "preOrderId");
            this.classId = classId;
            this.preOrderId = preOrderId;
            this.state = state;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QueryOrderItem) {
                    QueryOrderItem item = (QueryOrderItem) other;
                    if (Intrinsics.areEqual(this.classId, item.classId) && Intrinsics.areEqual(this.preOrderId, item.preOrderId)
                            && Intrinsics.areEqual(this.state, item.state)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Folds the three fields with the multiply-by-31 scheme: h = (hash(classId)*31 +
            // hash(preOrderId))*31 + hash(state), using 0 for a null state. Example: classId "a"
            // (97), preOrderId "b" (98) and state 1 give (97*31+98)*31+1 = 3105*31+1 = 96256.
            String text = this.classId;
            int result = (text != null ? text.hashCode() : 0) * 31;
            text = this.preOrderId;
            result = (result + (text != null ? text.hashCode() : 0)) * 31;
            Integer state = this.state;
            return result + (state != null ? state.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "QueryOrderItem(classId=" + this.classId + ", preOrderId=" + this.preOrderId + ", state=" + this.state + ")";
        }

    }

    /**
     * Queries progress for a whole school and receives a list of AlbumProgressItem.
     */
    @POST("/v1/galbum/queryschoolorders")
    Observable<ListResponse<AlbumProgressItem>> querySchoolOrders(@Body QuerySchoolOrderItem item);

    final class QuerySchoolOrderItem {

        @SerializedName("s")
        private final String schoolId;

        /**
         * A primitive int, so it is always serialized, even when it is 0.
         */
        @SerializedName("t")
        private final int type;

        /**
         * Only schoolId is null-checked; type can take any int value.
         */
        public QuerySchoolOrderItem(String schoolId, int type) {
            Intrinsics.checkParameterIsNotNull(schoolId, "schoolId");
            this.schoolId = schoolId;
            this.type = type;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QuerySchoolOrderItem) {
                    QuerySchoolOrderItem item = (QuerySchoolOrderItem) other;
                    if (Intrinsics.areEqual(this.schoolId, item.schoolId) && this.type == item.type) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            String schoolId = this.schoolId;
            // Example: schoolId "a" (hash 97) with type 2 gives 97*31+2 = 3009.
            return (schoolId != null ? schoolId.hashCode() : 0) * 31 + this.type;
        }

        @Override
        public String toString() {
            return "QuerySchoolOrderItem(schoolId=" + this.schoolId + ", type=" + this.type + ")";
        }

    }

    /*分享*/
    @POST("/v1/galbum/sharealbumpage")
    Observable<ShareAlbumResponse> sharePage(@Body ShareAlbumItem2 item);

    /**
     * Body for sharing one album page. All four identifiers are required and go out under the keys
     * a, o, c and p.
     */
    final class ShareAlbumItem2 {
        @SerializedName("a")
        private final String albumId;
        @SerializedName("o")
        private final String orderId;
        @SerializedName("c")
        private final String userId;
        @SerializedName("p")
        private final String pageId;

        /**
         * Each argument is checked in declaration order, so the first null one is the one
         * reported.
         */
        public ShareAlbumItem2(String albumId, String orderId, String userId, String pageId) {
            Intrinsics.checkParameterIsNotNull(albumId, "albumId");
            Intrinsics.checkParameterIsNotNull(orderId, "orderId");
            Intrinsics.checkParameterIsNotNull(userId, "userId");
            Intrinsics.checkParameterIsNotNull(pageId, "pageId");
            this.albumId = albumId;
            this.orderId = orderId;
            this.userId = userId;
            this.pageId = pageId;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ShareAlbumItem2) {
                    ShareAlbumItem2 item = (ShareAlbumItem2) other;
                    if (Intrinsics.areEqual(this.albumId, item.albumId) && Intrinsics.areEqual(this.orderId, item.orderId)
                            && Intrinsics.areEqual(this.userId, item.userId) && Intrinsics.areEqual(this.pageId, item.pageId)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Uses the same 31-multiplier chain over albumId, orderId, userId and pageId in that
            // order. Swapping two values between fields therefore usually changes the hash.
            String text = this.albumId;
            int result = (text != null ? text.hashCode() : 0) * 31;
            text = this.orderId;
            result = (result + (text != null ? text.hashCode() : 0)) * 31;
            text = this.userId;
            result = (result + (text != null ? text.hashCode() : 0)) * 31;
            text = this.pageId;
            return result + (text != null ? text.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ShareAlbumItem(albumId=" + this.albumId + ", orderId=" + this.orderId + ", userId=" + this.userId + ", pageId=" + this.pageId + ")";
        }
    }
    /**
     * Reply of sharePage, filled by Gson through reflection. The field is neither final nor set by
     * a constructor, so it stays null when the reply has no "code" key.
     */
    final class ShareAlbumResponse {
        @SerializedName("code")
        private String code;

        public final String getCode(){
            return this.code;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ShareAlbumResponse) {
                    ShareAlbumResponse response = (ShareAlbumResponse) other;
                    // Two replies are equal when their codes are equal, and two null codes count
                    // as equal.
                    if (Intrinsics.areEqual(this.code, response.code)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            String code = this.code;
            return code != null ? code.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "ShareAlbumResponse(code=" + this.code + ")";
        }
    }


    /**
     * Fetches the history of one page within an order's album and receives a list of HistoryItem.
     */
    @POST("/v1/galbum/queryhistory")
    Observable<ListResponse<HistoryItem>> queryHistory(@Body QueryHistoryItem item);

    final class QueryHistoryItem {
        @SerializedName("o")
        private final String orderId;

        @SerializedName("a")
        private final String albumId;

        @SerializedName("p")
        private final String pageId;

        /**
         * All three ids are required and are checked before any field is set.
         */
        public QueryHistoryItem(String orderId, String albumId, String pageId) {
            Intrinsics.checkParameterIsNotNull(orderId, "orderId");
            Intrinsics.checkParameterIsNotNull(albumId, "albumId");
            Intrinsics.checkParameterIsNotNull(pageId, "pageId");
            this.orderId = orderId;
            this.albumId = albumId;
            this.pageId = pageId;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QueryHistoryItem) {
                    QueryHistoryItem item = (QueryHistoryItem) other;
                    if (Intrinsics.areEqual(this.orderId, item.orderId) && Intrinsics.areEqual(this.albumId, item.albumId)
                            && Intrinsics.areEqual(this.pageId, item.pageId)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Chains orderId, albumId and pageId with the 31 multiplier, the same field order that
            // equals compares.
            String text = this.orderId;
            int result = (text != null ? text.hashCode() : 0) * 31;
            text = this.albumId;
            result = (result + (text != null ? text.hashCode() : 0)) * 31;
            text = this.pageId;
            return result + (text != null ? text.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "QueryHistoryItem(orderId=" + this.orderId + ", albumId=" + this.albumId + ", pageId=" + this.pageId + ")";
        }
    }

    /**
     * Submits albums for several orders of one class and receives a plain BaseResponse.
     */
    @POST("/v1/galbum/submitalbums")
    Observable<BaseResponse> submitAlbums(@Body SubmitAlbumsItem item);

    final class SubmitAlbumsItem{
        @SerializedName("o")
        private final Collection<String> orderIds;

        @SerializedName("c")
        private final String classId;

        /**
         * Sent under the two-letter key "ch", which is distinct from the "c" used for classId in
         * the same body.
         */
        @SerializedName("ch")
        private final Collection<String> childId;

        /**
         * All three arguments are required. The two collections are kept by reference, not copied.
         */
        public SubmitAlbumsItem(Collection<String> orderIds, String classId, Collection<String> childId) {
            Intrinsics.checkParameterIsNotNull(orderIds, "orderIds");
            Intrinsics.checkParameterIsNotNull(classId, "classId");
            Intrinsics.checkParameterIsNotNull(childId, "childId");
            this.orderIds = orderIds;
            this.classId = classId;
            this.childId = childId;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof SubmitAlbumsItem) {
                    SubmitAlbumsItem item = (SubmitAlbumsItem) other;
                    // All three fields must match. The collections are compared with their own
                    // equals, so for lists the element order matters.
                    if (Intrinsics.areEqual(this.orderIds, item.orderIds) && Intrinsics.areEqual(this.classId, item.classId)
                            && Intrinsics.areEqual(this.childId, item.childId)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Hash chain over orderIds, classId and childId, each contributing its own hashCode,
            // multiplied by 31 between steps.
            Collection<String> orderIds = this.orderIds;
            int result = (orderIds != null ? orderIds.hashCode() : 0) * 31;
            String classId = this.classId;
            result = (result + (classId != null ? classId.hashCode() : 0)) * 31;
            Collection<String> childId = this.childId;
            return result + (childId != null ? childId.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "SubmitAlbumsItem(orderIds=" + this.orderIds + ", classId=" + this.classId + ", childId=" + this.childId + ")";
        }

    }



}
