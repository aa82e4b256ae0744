package album.order.api;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.AlbumProgressItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizalbum.model.HistoryItem;
import com.soldelix.tonot.common.network.BaseResponse;
import com.soldelix.tonot.common.network.ListResponse;

import java.util.Collection;

import g.p.b.f_2;
import com.google.gson.annotations.SerializedName;
import f.a.g_2;
import n.z.a_2;
import n.z.l_2;

/**
 * Each endpoint takes one request body object. The request classes below are immutable value types
 * whose equals, hashCode and toString cover every serialized field, so two requests with the same
 * field values compare equal.
 */
public interface AlbumApi {

    @l_2("/v1/galbum/querytemplates")
    g_2<ListResponse<AlbumItem>> queryTemplates(@a_2 QueryTemplatesItem item);
    /*
    * 模板
    * */
    final class QueryTemplatesItem {
        /**
         * The JSON key comes from this annotation, not from the field name. Renaming the field
         * keeps the wire format, but changing the string changes what is sent.
         */
        @SerializedName("ids")
        private final Collection<String> ids;

        public QueryTemplatesItem(Collection<String> ids) {
            f_2.b(ids, "ids");
            this.ids = ids;
        }

        @Override
        public boolean equals(Object other) {
            // Identity returns true at once. Any other object must be the same class with an equal
            // ids collection, and everything else, null included, is unequal.
            if (this != other) {
                if (other instanceof QueryTemplatesItem) {
                    QueryTemplatesItem item = (QueryTemplatesItem) other;
                    if (f_2.a(this.ids, item.ids)) {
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
            Collection<String> ids = this.ids;
            // A null collection hashes to 0, which matches equals when both sides hold null.
            return ids != null ? ids.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "QueryTemplatesItem(ids=" + this.ids + ")";
        }
    }




    @l_2("/v1/galbum/queryfonts")
    g_2<ListResponse<FontItem>> queryFonts(@a_2 QueryFontsItem item);

    final class QueryFontsItem {
        /**
         * Font names are sent under the one-letter key "n".
         */
        @SerializedName("n")
        private final Collection<String> names;

        public QueryFontsItem(Collection<String> names) {
            f_2.b(names, "names");
            this.names = names;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QueryFontsItem) {
                    QueryFontsItem item = (QueryFontsItem) other;
                    if (f_2.a(this.names, item.names)) {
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



    @l_2("/v1/galbum/queryorders")
    g_2<ListResponse<OrderItem>> queryOrders(@a_2 QueryOrderItem item);

    final class QueryOrderItem {
        /**
         * Single-letter keys mean different things in different classes. Here "c" is the class id,
         * but in ShareAlbumItem2 and OrderItem it is the user id, so check the owning class before
         * mapping a key.
         */
        @SerializedName("c")
        private final String classId;

        @SerializedName("p")
        private final String preOrderId;

        /**
         * State is the only boxed field and may be null. A null state is compared like any other
         * value and adds 0 to the hash.
         */
        @SerializedName("s")
        private final Integer state;

        public QueryOrderItem(String classId, String preOrderId, Integer state) {
            f_2.b(classId, "classId");
            f_2.b(preOrderId, "preOrderId");
            this.classId = classId;
            this.preOrderId = preOrderId;
            this.state = state;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QueryOrderItem) {
                    QueryOrderItem item = (QueryOrderItem) other;
                    if (f_2.a(this.classId, item.classId) && f_2.a(this.preOrderId, item.preOrderId)
                            && f_2.a(this.state, item.state)) {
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
            String text = this.classId;
            // The hash folds fields in declaration order and multiplies by 31 before each next
            // field. Reordering these steps changes the value even though equals stays the same.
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

    @l_2("/v1/galbum/queryschoolorders")
    g_2<ListResponse<AlbumProgressItem>> querySchoolOrders(@a_2 QuerySchoolOrderItem item);

    final class QuerySchoolOrderItem {

        @SerializedName("s")
        private final String schoolId;

        /**
         * Type is a primitive and is never null, so it is always serialized and compared with ==.
         * A value of 0 is a real type, not an absent one.
         */
        @SerializedName("t")
        private final int type;

        public QuerySchoolOrderItem(String schoolId, int type) {
            f_2.b(schoolId, "schoolId");
            this.schoolId = schoolId;
            this.type = type;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QuerySchoolOrderItem) {
                    QuerySchoolOrderItem item = (QuerySchoolOrderItem) other;
                    if (f_2.a(this.schoolId, item.schoolId) && this.type == item.type) {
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
            // For example, a schoolId whose hashCode is 97 and a type of 2 give 97 * 31 + 2 =
            // 3009.
            return (schoolId != null ? schoolId.hashCode() : 0) * 31 + this.type;
        }

        @Override
        public String toString() {
            return "QuerySchoolOrderItem(schoolId=" + this.schoolId + ", type=" + this.type + ")";
        }

    }

    /*分享*/
    @l_2("/v1/galbum/sharealbumpage")
    g_2<ShareAlbumResponse> sharePage(@a_2 ShareAlbumItem2 item);

    /**
     * This is the body for sharing one album page. All four ids are sent, under "a", "o", "c" and
     * "p".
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

        public ShareAlbumItem2(String albumId, String orderId, String userId, String pageId) {
            f_2.b(albumId, "albumId");
            f_2.b(orderId, "orderId");
            f_2.b(userId, "userId");
            f_2.b(pageId, "pageId");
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
                    if (f_2.a(this.albumId, item.albumId) && f_2.a(this.orderId, item.orderId)
                            && f_2.a(this.userId, item.userId) && f_2.a(this.pageId, item.pageId)) {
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
     * This holds only the "code" key of the reply. The code stays null when the reply lacks that
     * key, and equals and hashCode treat null as an ordinary value.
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
                    if (f_2.a(this.code, response.code)) {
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


    @l_2("/v1/galbum/queryhistory")
    g_2<ListResponse<HistoryItem>> queryHistory(@a_2 QueryHistoryItem item);

    final class QueryHistoryItem {
        /**
         * This uses the same letter keys as ShareAlbumItem2 for order, album and page, but carries
         * no user id.
         */
        @SerializedName("o")
        private final String orderId;

        @SerializedName("a")
        private final String albumId;

        @SerializedName("p")
        private final String pageId;

        public QueryHistoryItem(String orderId, String albumId, String pageId) {
            f_2.b(orderId, "orderId");
            f_2.b(albumId, "albumId");
            f_2.b(pageId, "pageId");
            this.orderId = orderId;
            this.albumId = albumId;
            this.pageId = pageId;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QueryHistoryItem) {
                    QueryHistoryItem item = (QueryHistoryItem) other;
                    if (f_2.a(this.orderId, item.orderId) && f_2.a(this.albumId, item.albumId)
                            && f_2.a(this.pageId, item.pageId)) {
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

    @l_2 ("/v1/galbum/submitalbums")
    g_2<BaseResponse> submitAlbums(@a_2 SubmitAlbumsItem item);

    final class SubmitAlbumsItem{
        @SerializedName("o")
        private final Collection<String> orderIds;

        @SerializedName("c")
        private final String classId;

        /**
         * childId holds a collection despite its singular name. Its key "ch" is separate from "c",
         * which carries the class id.
         */
        @SerializedName("ch")
        private final Collection<String> childId;

        public SubmitAlbumsItem(Collection<String> orderIds, String classId, Collection<String> childId) {
            f_2.b(orderIds, "orderIds");
            f_2.b(classId, "classId");
            f_2.b(childId, "childId");
            this.orderIds = orderIds;
            this.classId = classId;
            this.childId = childId;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof SubmitAlbumsItem) {
                    SubmitAlbumsItem item = (SubmitAlbumsItem) other;
                    if (f_2.a(this.orderIds, item.orderIds) && f_2.a(this.classId, item.classId)
                            && f_2.a(this.childId, item.childId)) {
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
            Collection<String> orderIds = this.orderIds;
            // Two requests are equal only if their collections are, and that follows the passed
            // implementation's equals. A List and a Set holding the same ids are never equal, and
            // two Lists with the same ids in another order are not equal either.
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
