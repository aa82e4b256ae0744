/*
 * Holds one upload entry (album name, paths, photo list, counts, status and progress) as a plain
 * bean that can pass between Android components as a Parcelable. Callers fill it through setters
 * after the no-argument constructor. writeToParcel flattens the fields, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in the same order to rebuild a copy.
 */
package com.soldelix.bizparent.ui.upload.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.List;

public class UploadMemoryItem implements Parcelable {
    private String albumName;

    private String remark;

    private long updateTime;
    /**
     * May be null: writeTypedList records a null list, and createTypedArrayList restores it as
     * null.
     */
    private List<PhotoInfo> photos;
    private int count;

    private int type;

    private int state;
    private String description;


    private String path;
    private long sourceId;
    private int sortOrder;
    private String cover;
    private String extra;
    private String localPath;
    private int progress;
    private int uploadStatus;
    private String thumbnail;

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getCount() {
        return count;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getPath() {
        return path;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getRemark() {
        return remark;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public String getCover() {
        return cover;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special contents are reported.
        return 0;
    }

    /**
     * Writes seventeen values in a fixed order. Each write must match, in type and position, a
     * read in UploadMemoryItem(Parcel), or every later field would be read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.sourceId);
        dest.writeInt(this.uploadStatus);
        dest.writeString(this.path);
        dest.writeString(this.albumName);
        dest.writeString(this.thumbnail);
        dest.writeString(this.extra);
        dest.writeString(this.cover);
        dest.writeString(this.localPath);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.sortOrder);
        // Each PhotoInfo is written through its own writeToParcel, so PhotoInfo must be Parcelable
        // with a CREATOR that reads the same layout.
        dest.writeTypedList(this.photos);
        dest.writeInt(this.count);
        dest.writeInt(this.type);
        dest.writeString(this.remark);
        dest.writeString(this.description);
        dest.writeInt(this.state);
        dest.writeInt(this.progress);
    }

    /**
     * Gives an empty instance for callers that fill it through setters; numeric fields start at 0
     * and references at null.
     */
    public UploadMemoryItem() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. For
     * example, the long sourceId comes first, then the int uploadStatus, then the path string.
     */
    protected UploadMemoryItem(Parcel in) {
        this.sourceId = in.readLong();
        this.uploadStatus = in.readInt();
        this.path = in.readString();
        this.albumName = in.readString();
        this.thumbnail = in.readString();
        this.extra = in.readString();
        this.cover = in.readString();
        this.localPath = in.readString();
        this.updateTime = in.readLong();
        this.sortOrder = in.readInt();
        // PhotoInfo.CREATOR builds each element, so the result is a new list rather than the one
        // that was written.
        this.photos = in.createTypedArrayList(PhotoInfo.CREATOR);
        this.count = in.readInt();
        this.type = in.readInt();
        this.remark = in.readString();
        this.description = in.readString();
        this.state = in.readInt();
        this.progress = in.readInt();
    }

    /**
     * Android uses this to recreate single items and arrays of items from a Parcel, for example
     * when an item is passed in an Intent or Bundle.
     */
    public static final Creator<UploadMemoryItem> CREATOR = new Creator<UploadMemoryItem>() {
        @Override
        public UploadMemoryItem createFromParcel(Parcel source) {
            return new UploadMemoryItem(source);
        }

        @Override
        public UploadMemoryItem[] newArray(int size) {
            return new UploadMemoryItem[size];
        }
    };

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
