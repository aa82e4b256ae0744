/*
 * Parcelable record of one upload task, read by the upload list: task id, status and fail code,
 * item type, name, timestamp, photos, album JSON and several text fields. writeToParcel and the
 * Parcel constructor handle the same 17 fields in the same order, because a Parcel is read back by
 * position. A field added, removed or moved in one must change in the same place in the other, or
 * every later field is read wrongly. CREATOR rebuilds instances through the protected constructor.
 */
package com.soldelix.bizparent.ui.upload.x;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.List;

public class UploadItem implements Parcelable {
    /**
     * Task id, passed to the retry callback and the upload detail screen.
     */
    private long taskId;
    /**
     * The upload list reads 0 as waiting, 1 as in progress with a progress ring, 2 as without a
     * ring, and 3 as failed with a retry button.
     */
    private int status;
    private String title;
    private String remark;
    private String description;
    private String note;
    private String thumbUrl;
    private String tag;
    private long timestamp;
    private int sortOrder;
    private List<PhotoInfo> photos;
    /**
     * Read only when status is 3, where codes 1 to 11 each select a failure message.
     */
    private int failCode;
    /**
     * In the list, 4 opens the summary detail, 5 to 8 and 10 add a bottom label, and 10 takes its
     * thumbnail from albumJson.
     */
    private int itemType;
    private String name;
    /**
     * JSON parsed into a PublishAlbumItem when the item type is 10.
     */
    private String albumJson;
    private int pageIndex;

    public static final Creator<UploadItem> CREATOR = new Creator<UploadItem>() {
        @Override
        public UploadItem createFromParcel(Parcel in) {
            return new UploadItem(in);
        }

        @Override
        public UploadItem[] newArray(int size) {
            return new UploadItem[size];
        }
    };

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTaskId() {
        return this.taskId;
    }

    public String getTitle() {
        return this.title;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public int getItemType() {
        return itemType;
    }

    public int getUploadState() {
        return uploadState;
    }

    public String getAlbumJson() {
        return albumJson;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return this.status;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    /**
     * Declared after the getters but serialized between albumJson and pageIndex; the list reads 0
     * against other values, and 2 for the exporting text.
     */
    private int uploadState;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taskId);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.remark);
        dest.writeString(this.description);
        dest.writeString(this.note);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.tag);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.sortOrder);
        // A null list is written as a -1 length and read back as null by createTypedArrayList, so
        // a null photos list stays null after a round trip.
        dest.writeTypedList(this.photos);
        dest.writeInt(this.failCode);
        dest.writeInt(this.itemType);
        dest.writeString(this.name);
        dest.writeString(this.albumJson);
        dest.writeInt(this.uploadState);
        dest.writeInt(this.pageIndex);
    }

    public UploadItem() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: long, int, six strings, long, int,
     * list, two ints, two strings, two ints.
     */
    protected UploadItem(Parcel in) {
        this.taskId = in.readLong();
        this.status = in.readInt();
        this.title = in.readString();
        this.remark = in.readString();
        this.description = in.readString();
        this.note = in.readString();
        this.thumbUrl = in.readString();
        this.tag = in.readString();
        this.timestamp = in.readLong();
        this.sortOrder = in.readInt();
        this.photos = in.createTypedArrayList(PhotoInfo.CREATOR);
        this.failCode = in.readInt();
        this.itemType = in.readInt();
        this.name = in.readString();
        this.albumJson = in.readString();
        this.uploadState = in.readInt();
        this.pageIndex = in.readInt();
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setAlbumJson(String albumJson) {
        this.albumJson = albumJson;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getFailCode() {
        return failCode;
    }

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public String getDescription() {
        return this.description;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

}
