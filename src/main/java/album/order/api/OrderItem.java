/*
 * Holds one order from a queryOrders reply. Gson creates it through the no-argument constructor
 * and fills the private fields reflectively from the keys o, a, r, c, cn, s and diff. Callers read
 * it through the getters, and the "diff" object arrives as a map from a string key to DiffItem.
 * equals, hashCode and toString cover every field, including albumResId, which has no getter.
 */
package album.order.api;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class OrderItem {
    @SerializedName("o")
    private String orderId;
    @SerializedName("a")
    private String albumId;
    @SerializedName("r")
    private String albumResId;
    @SerializedName("c")
    private String userId;
    @SerializedName("cn")
    private String userName;
    public final String getUserId() {
        return this.userId;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    /**
     * Defaults to 0 when the reply has no "s" key, because an int field cannot be null.
     */
    public final int getState() {
        return this.state;
    }
    /**
     * Returns the map itself, not a copy. It is null when the reply has no "diff" object.
     */
    public final Map<String, DiffItem> getDiff() {
        return this.diff;
    }

    @SerializedName("s")
    private int state;
    @SerializedName("diff")
    private Map<String, DiffItem> diff;

    /**
     * Lets Gson create the object before it sets the fields.
     */
    public OrderItem() {
    }

    /**
     * One value of the diff map, holding the name, version, time and content read from the keys n,
     * v, t and c.
     */
    public static final class DiffItem {
        @SerializedName("n")
        private String name;
        @SerializedName("v")
        private int version;
        @SerializedName("t")
        private long time;
        @SerializedName("c")
        private String content;

        public final String getName() {
            return this.name;
        }

        public final int getVersion() {
            return this.version;
        }

        public final long getTime() {
            return this.time;
        }

        public final String getContent() {
            return this.content;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof DiffItem) {
                    DiffItem item = (DiffItem) other;
                    if (Intrinsics.areEqual(this.name, item.name) && this.version == item.version && this.time == item.time
                            && Intrinsics.areEqual(this.content, item.content)) {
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
            String name = this.name;
            // Example: name "x" (120) and version 2 give (120*31+2)*31 = 3722*31 = 115382 before
            // time and content are added.
            int result = ((name != null ? name.hashCode() : 0) * 31 + this.version) * 31;
            long time = this.time;
            String content = this.content;
            // Folds the long time into an int by XORing its high and low 32 bits, as Long.hashCode
            // does. For time 4294967296 (2^32), the high part 1 XOR the low part 0 gives 1.
            return (result + (int) (time ^ time >>> 32)) * 31 + (content != null ? content.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "DiffItem(name=" + this.name + ", version=" + this.version + ", time=" + this.time + ", content=" + this.content + ")";
        }
    }

    @Override
    public int hashCode() {
        String text = this.orderId;
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.albumId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.albumResId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.userId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.userName;
        // state is an int, so it is added directly rather than through a null-checked hashCode.
        result = ((result + (text != null ? text.hashCode() : 0)) * 31 + this.state) * 31;
        Map<String, DiffItem> diff = this.diff;
        return result + (diff != null ? diff.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "OrderItem(orderId=" + this.orderId + ", albumId=" + this.albumId + ", albumResId=" + this.albumResId + ", userId=" + this.userId + ", userName=" + this.userName + ", state=" + this.state + ", diff=" + this.diff + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OrderItem) {
                OrderItem item = (OrderItem)other;
                // Compares all seven fields. diff is compared through Map.equals, so two orders
                // whose maps hold the same entries are equal even if the maps are different
                // implementations.
                if (Intrinsics.areEqual(this.orderId, item.orderId) && Intrinsics.areEqual(this.albumId, item.albumId) && Intrinsics.areEqual(this.albumResId, item.albumResId) && Intrinsics.areEqual(this.userId, item.userId) && Intrinsics.areEqual(this.userName, item.userName) && this.state == item.state && Intrinsics.areEqual(this.diff, item.diff)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
