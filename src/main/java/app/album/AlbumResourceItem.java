/*
 * Value holder for one album resource: a required child element id, whether it is an image, an md5
 * string and a file path. equals and hashCode both use all four fields, so two items match only
 * when every field matches, and null md5 or path values compare equal to each other.
 */
package app.album;

import java.util.Objects;

public final class AlbumResourceItem {
    private final String childElementId;
    private final boolean isImage;
    private final String md5;
    private  String path;

    public AlbumResourceItem(String childElementId, boolean isImage, String md5, String path) {
        Objects.requireNonNull(childElementId, "childElementId");
        this.childElementId = childElementId;
        this.isImage = isImage;
        this.md5 = md5;
        this.path = path;

    }

    public final String getChildElementId() {
        return childElementId;
    }

    public final String getMd5() {
        return md5;
    }

    public final String getPath() {
        return path;
    }

    public final boolean isImage() {
        return isImage;
    }

    @Override
    public String toString() {
        return "AlbumResourceItem(childElementId=" + childElementId + ", isImage=" + isImage + ", md5=" + md5 + ", path=" + path + ")";
    }

    @Override
    public int hashCode() {
        String value = childElementId;
        // Folds the fields in order with multiplier 31, mapping null to 0 and isImage to 1 or 0;
        // with every string null and isImage true the result is ((0*31+1)*31+0)*31+0 = 961.
        int result = (value != null ? value.hashCode() : 0) * 31;
        result = (result + (isImage ? 1 : 0)) * 31;
        value = md5;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.path;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once; otherwise the other object must be an AlbumResourceItem,
        // which a null never is, with all four fields equal.
        if (this != other) {
            if (other instanceof AlbumResourceItem) {
                AlbumResourceItem item = (AlbumResourceItem) other;
                if (Objects.equals(this.childElementId, item.childElementId) && this.isImage == item.isImage && Objects.equals(this.md5, item.md5) && Objects.equals(this.path, item.path)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
