/*
 * Describes one effect package that Gson fills from short JSON keys. It downloads its zip from the
 * path field through Downloadable, which then checks the md5 and extracts the archive.
 * isVersionSupported compares the package's required level with LQMediaEffect.Version. As a
 * Parcelable it carries only part of its fields across.
 */
package com.soldelix.bizgroup.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.soldelix.tonot.libmediaeffect.LQMediaEffect;
import com.liulishuo.okdownload.DownloadTask;

public class EffectItem extends Downloadable implements Parcelable {

    /**
     * Builds items through the protected Parcel constructor, whose read order has to mirror
     * writeToParcel.
     */
    public static final Creator<EffectItem> CREATOR = new Creator<EffectItem>() {
        @Override
        public EffectItem createFromParcel(Parcel in) {
            return new EffectItem(in);
        }

        @Override
        public EffectItem[] newArray(int size) {
            return new EffectItem[size];
        }
    };

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_ALBUM = 3;
    private static final String TAG = "EffectItem";

    @SerializedName("c")
    private int type;
    @SerializedName("n")
    private String name;
    @SerializedName("cover")
    private String cover;
    @SerializedName("lt")
    private int logoType;
    @SerializedName("l")
    private String logo;
    @SerializedName("lm")
    private String logoMd5;
    /**
     * Read from the key pak; startDownload uses it as the download URL.
     */
    @SerializedName("pak")
    private String path;
    @SerializedName("v")
    private int version;
    @SerializedName("asl")
    private int minSdk;
    @SerializedName("u")
    private String uid;

    public EffectItem() {
    }

    public String getCover() {
        return cover;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogoMd5() {
        return logoMd5;
    }

    public int getLogoType() {
        return logoType;
    }

    public int getMinSdk() {
        return minSdk;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Supported when minSdk is no higher than LQMediaEffect.Version; for example, minSdk 3 against
     * Version 2 returns false.
     */
    public boolean isVersionSupported() {
        return minSdk <= LQMediaEffect.Version;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogoMd5(String logoMd5) {
        this.logoMd5 = logoMd5;
    }

    public void setLogoType(int logoType) {
        this.logoType = logoType;
    }

    public void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The zip file must already be set, because it is the download target. The 30 ms minimum
     * interval throttles progress callbacks. setPassIfAlreadyCompleted(false) makes okdownload
     * fetch again instead of skipping a task it treats as complete. Enqueuing with this lets the
     * inherited callbacks drive the flags and listeners.
     */
    @Override
    public void startDownload() {
        DownloadTask.Builder builder = new DownloadTask.Builder(getPath(), getZipFile());
        builder.setMinIntervalMillisCallbackProcess(30);
        builder.setPassIfAlreadyCompleted(false);
        DownloadTask downloadTask = builder.build();
        setDownloadTask(downloadTask);
        downloadTask.enqueue(this);
        setProcessing(true);
    }

    @Override
    public String toString() {
        return "EffectItem{" +
                "md5='" + md5 + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", path='" + path + '\'' +
                ", version='" + version + '\'' +
                ", minSdk='" + minSdk + '\'' +
                ", uid='" + uid + '\'' +
                ", zipFile=" + zipFile +
                ", unZipPath='" + unZipPath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the same order the Parcel constructor reads. The logo fields, zipFile and
     * download state are not written. A copy therefore has a null zipFile until setZipFile is
     * called, and it starts as not processing and not failed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(md5);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(path);
        dest.writeInt(version);
        dest.writeInt(minSdk);
        dest.writeString(uid);
        dest.writeString(unZipPath);
    }

    protected EffectItem(Parcel in) {
        md5 = in.readString();
        type = in.readInt();
        name = in.readString();
        cover = in.readString();
        path = in.readString();
        version = in.readInt();
        minSdk = in.readInt();
        uid = in.readString();
        unZipPath = in.readString();
    }
}
