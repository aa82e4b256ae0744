/*
 * Carries one photo or video row of t_photo, keyed by md5, between a Cursor, ContentValues and an
 * Android Parcel. Setters store a value and set that column's bit in the inherited mBitMask, and
 * getDatabaseContentValues turns a mask back into only the matching columns. convertFrom fills all
 * eighteen columns through the setters. Then, for an item with no local path, it loads thumbnail
 * bytes from the thumbnail cache. Those bytes are not a column, but they do travel through the
 * Parcel and the copy constructor. Equality and hashing use md5 alone.
 */
package com.soldelix.bizgroup.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.soldelix.tonot.common.utils.CryptoUtils;
import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;
import app.thumb.cache.ThumbCacheManager;

import java.util.Objects;

@Keep
public class PhotoInfo extends DbEntity<String> implements Parcelable {
    /**
     * MD5 is bit 0 (value 1), and PATH is MD5 shifted by two, landing on bit 2 (value 4). Each
     * later mask doubles, ending with QUALITY at bit 19 (524288). All stay below bit 31, so the >
     * 0 tests in getDatabaseContentValues hold.
     */
    private static final int BIT_MASK_MD5           = 1;         // bit 0
    private static final int BIT_MASK_PATH          = BIT_MASK_MD5 << 2;        // bit 2
    private static final int BIT_MASK_URI           = BIT_MASK_PATH << 1;          // bit 3
    private static final int BIT_MASK_SCALE_MD5     = BIT_MASK_URI << 1;  // bit 4
    private static final int BIT_MASK_WIDTH         = BIT_MASK_SCALE_MD5 << 1;         // bit 5
    private static final int BIT_MASK_HEIGHT        = BIT_MASK_WIDTH << 1;           // bit 6
    private static final int BIT_MASK_CROP_WIDTH    = BIT_MASK_HEIGHT << 1;       // bit 7
    private static final int BIT_MASK_CROP_HEIGHT   = BIT_MASK_CROP_WIDTH << 1;             // bit 8
    private static final int BIT_MASK_TIME          = BIT_MASK_CROP_HEIGHT << 1;            // bit 9
    // 0:端上 1:云端 2:端上和云端
    private static final int BIT_MASK_STATE         = BIT_MASK_TIME << 1;            // bit 10
    private static final int BIT_MASK_FACE_COUNT    = BIT_MASK_STATE << 1;       // bit 11
    private static final int BIT_MASK_URL           = BIT_MASK_FACE_COUNT << 1;           // bit 12
    private static final int BIT_MASK_URL_TIME      = BIT_MASK_URL << 1;      // bit 13
    private static final int BIT_MASK_SIZE          = BIT_MASK_URL_TIME << 1;             // bit 14
    // 0:图片 1:视频
    private static final int BIT_MASK_TYPE          = BIT_MASK_SIZE << 1;             // bit 15
    private static final int BIT_MASK_DURATION      = BIT_MASK_TYPE << 1;         // bit 16
    /**
     * ORIGIN_URL (bit 17, 131072) and CREATE_TIME (bit 18, 262144) are public, so code outside
     * this class can name them in a write mask.
     */
    public static final int BIT_MASK_ORIGIN_URL     = BIT_MASK_DURATION << 1;       // bit 17
    public static final int BIT_MASK_CREATE_TIME    = BIT_MASK_ORIGIN_URL << 1;       // bit 18
    private static final int BIT_MASK_QUALITY       = BIT_MASK_CREATE_TIME << 1;       // bit 19

    public static final String FIELD_MD5 = "md5";

    public static final String FIELD_PATH = "path";

    public static final String FIELD_SCALE_MD5 = "scale_md5";

    public static final String FIELD_WIDTH = "width";

    public static final String FIELD_HEIGHT = "height";

    public static final String FIELD_CROP_WIDTH = "crop_width";

    public static final String FIELD_CROP_HEIGHT = "crop_height";

    public static final String FIELD_TIME = "time";

    public static final int STATE_ONLY_LOCAL = 0;
    public static final int STATE_ONLY_CLOUD = STATE_ONLY_LOCAL + 1;
    public static final int STATE_BOTH = STATE_ONLY_CLOUD + 1;

    public static final String FIELD_STATE = "state";

    public static final String FIELD_FACE_COUNT = "face_count";

    public static final String FIELD_URL = "url";

    public static final String FIELD_URL_TIME = "url_time";

    public static final String FIELD_SIZE = "size";

    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = TYPE_PHOTO + 1;

    public static final String FIELD_TYPE = "type";

    public static final String FIELD_DURATION = "duration";

    public static final String FIELD_ORIGIN_URL = "origin_url";

    public static final String FIELD_CREATE_TIME = "create_time";

    public static final String FIELD_QUALITY = "quality";

    private String      md5 ;
    private String      path ;
    private String      scaleMd5;

    private int         width;
    private int         height;
    private int         cropWidth;
    private int         cropHeight;

    private long        time;

    private int         mState;
    private int         mFaceCount;

    private String      url;
    private long        urlTime;

    private long        size;

    private int         type;

    private long        duration;

    private String      originUrl;

    private long        createTime;

    private int         quality;

    /**
     * Held in memory only: no column maps to it, and getDatabaseContentValues never writes it. It
     * is filled by checkThumb, by the Parcel constructor or by the copy constructor.
     */
    private byte[]      thumb;


    /**
     * Only an item whose path is null or empty gets thumbnail bytes, looked up in the thumbnail
     * cache by md5. When a path is present, thumb keeps whatever it held. convertFrom calls this
     * last, after md5 and path are set.
     */
    public void checkThumb() {
        if (TextUtils.isEmpty(getPath())) {
            thumb = ThumbCacheManager.getInstance().getThumbCache().loadThumb(getMd5());
        }
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates a null-filled
     * array of the requested size.
     */
    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    @Override
    public String getValueOfPrimaryKey() {
        return getMd5();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with PhotoInfo(Parcel). thumb sits between createTime and
        // quality on both sides, and moving or adding a field on one side alone shifts every later
        // read. mBitMask is not written, so the dirty bits do not cross the parcel.
        dest.writeString(md5);
        dest.writeString(path);
        dest.writeString(scaleMd5);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(cropWidth);
        dest.writeInt(cropHeight);
        dest.writeLong(time);
        dest.writeInt(mState);
        dest.writeInt(mFaceCount);
        dest.writeString(url);
        dest.writeLong(urlTime);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeLong(duration);
        dest.writeString(originUrl);
        dest.writeLong(createTime);
        // A null thumb is written as a null array, and createByteArray reads it back as null.
        dest.writeByteArray(thumb);
        dest.writeInt(quality);
    }

    /**
     * This copies fields straight into this object without calling the setters, and takes the
     * copy's mBitMask from the source. width, height and thumb are copied as well.
     */
    public PhotoInfo(PhotoInfo info) {
        // Copying mBitMask keeps the source's dirty set, so a masked write of the copy covers the
        // same columns as one of the source.
        this.mBitMask = info.mBitMask;
        this.md5 = info.md5;
        this.path = info.path;
        this.scaleMd5 = info.scaleMd5;
        this.width = info.width;
        this.height = info.height;
        this.cropWidth = info.cropWidth;
        this.cropHeight = info.cropHeight;
        this.time = info.time;
        this.mState = info.mState;
        this.mFaceCount = info.mFaceCount;
        this.url = info.url;
        this.urlTime = info.urlTime;
        this.size = info.size;
        this.type = info.type;
        this.duration = info.duration;
        this.originUrl = info.originUrl;
        this.createTime = info.createTime;
        this.quality = info.quality;
        // thumb is assigned by reference, so both objects share one byte array and a change to its
        // bytes shows in both. The String fields are immutable and need no copy.
        this.thumb = info.thumb;
    }

    protected PhotoInfo(Parcel in) {
        // Reads must follow writeToParcel field for field. Fields are assigned directly, so this
        // constructor sets no mBitMask bits.
        md5 = in.readString();
        path = in.readString();
        scaleMd5 = in.readString();
        width = in.readInt();
        height = in.readInt();
        cropWidth = in.readInt();
        cropHeight = in.readInt();
        time = in.readLong();
        mState = in.readInt();
        mFaceCount = in.readInt();
        url = in.readString();
        urlTime = in.readLong();
        size = in.readLong();
        type = in.readInt();
        duration = in.readLong();
        originUrl = in.readString();
        createTime = in.readLong();
        thumb = in.createByteArray();
        quality = in.readInt();
    }

    public PhotoInfo() {

    }

    public String getVideoUrl() {
        // Prefers the local path and falls back to originUrl when path is null or empty. For
        // example, path "" with originUrl set returns originUrl.
        return TextUtils.isEmpty(path) ? originUrl : path;
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            // Every column goes through its setter, so a loaded entity has all 18 column bits set.
            // A missing column, or a failure in the cache lookup of checkThumb, is rethrown as
            // DbConvertException, and fields set before the failure keep their values.
            setMd5(cursor.getString(cursor.getColumnIndex(FIELD_MD5)));
            setPath(cursor.getString(cursor.getColumnIndex(FIELD_PATH)));
            setScaleMd5(cursor.getString(cursor.getColumnIndex(FIELD_SCALE_MD5)));
            setWidth(cursor.getInt(cursor.getColumnIndex(FIELD_WIDTH)));
            setHeight(cursor.getInt(cursor.getColumnIndex(FIELD_HEIGHT)));
            setCropWidth(cursor.getInt(cursor.getColumnIndex(FIELD_CROP_WIDTH)));
            setCropHeight(cursor.getInt(cursor.getColumnIndex(FIELD_CROP_HEIGHT)));
            setTime(cursor.getLong(cursor.getColumnIndex(FIELD_TIME)));
            setState(cursor.getInt(cursor.getColumnIndex(FIELD_STATE)));
            setFaceCount(cursor.getInt(cursor.getColumnIndex(FIELD_FACE_COUNT)));
            setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
            setUrlTime(cursor.getLong(cursor.getColumnIndex(FIELD_URL_TIME)));
            setSize(cursor.getLong(cursor.getColumnIndex(FIELD_SIZE)));
            setType(cursor.getInt(cursor.getColumnIndex(FIELD_TYPE)));
            setDuration(cursor.getLong(cursor.getColumnIndex(FIELD_DURATION)));
            setOriginUrl(cursor.getString(cursor.getColumnIndex(FIELD_ORIGIN_URL)));
            setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
            setQuality(cursor.getInt(cursor.getColumnIndex(FIELD_QUALITY)));
            // Must follow setMd5 and setPath, because it tests the path and keys the cache by md5.
            checkThumb();
        } catch (Exception e) {
            throw new DbConvertException("convert failed. ", e);
        }
    }

    @Override
    public ContentValues getDatabaseContentValues(int mask) {
        ContentValues contentValues = new ContentValues();
        // Each test keeps a column only if its bit is in mask. A zero mask yields empty
        // ContentValues. A mask of 4 | 4096 (PATH and URL) yields just path and url.
        if ((mask & BIT_MASK_MD5) > 0) {
            contentValues.put(FIELD_MD5, getMd5());
        }
        if ((mask & BIT_MASK_PATH) > 0) {
            contentValues.put(FIELD_PATH, getPath());
        }
        if ((mask & BIT_MASK_SCALE_MD5) > 0) {
            contentValues.put(FIELD_SCALE_MD5, getScaleMd5());
        }
        if ((mask & BIT_MASK_WIDTH) > 0) {
            contentValues.put(FIELD_WIDTH, getWidth());
        }
        if ((mask & BIT_MASK_HEIGHT) > 0) {
            contentValues.put(FIELD_HEIGHT, getHeight());
        }
        if ((mask & BIT_MASK_CROP_WIDTH) > 0) {
            contentValues.put(FIELD_CROP_WIDTH, getCropWidth());
        }
        if ((mask & BIT_MASK_CROP_HEIGHT) > 0) {
            contentValues.put(FIELD_CROP_HEIGHT, getCropHeight());
        }
        if ((mask & BIT_MASK_TIME) > 0) {
            contentValues.put(FIELD_TIME, getTime());
        }
        if ((mask & BIT_MASK_STATE) > 0) {
            contentValues.put(FIELD_STATE, getState());
        }
        if ((mask & BIT_MASK_FACE_COUNT) > 0) {
            contentValues.put(FIELD_FACE_COUNT, getFaceCount());
        }
        if ((mask & BIT_MASK_URL) > 0) {
            contentValues.put(FIELD_URL, getUrl());
        }
        if ((mask & BIT_MASK_URL_TIME) > 0) {
            contentValues.put(FIELD_URL_TIME, getUrlTime());
        }
        if ((mask & BIT_MASK_SIZE) > 0) {
            contentValues.put(FIELD_SIZE, getSize());
        }
        if ((mask & BIT_MASK_TYPE) > 0) {
            contentValues.put(FIELD_TYPE, getType());
        }
        if ((mask & BIT_MASK_DURATION) > 0) {
            contentValues.put(FIELD_DURATION, getDuration());
        }
        if ((mask & BIT_MASK_ORIGIN_URL) > 0) {
            contentValues.put(FIELD_ORIGIN_URL, getOriginUrl());
        }
        if ((mask & BIT_MASK_CREATE_TIME) > 0) {
            contentValues.put(FIELD_CREATE_TIME, getCreateTime());
        }
        if ((mask & BIT_MASK_QUALITY) > 0) {
            contentValues.put(FIELD_QUALITY, getQuality());
        }

        return contentValues;
    }

    public byte[] getThumbData() {
        return thumb;
    }

    public Object getThumb() {
        // Precedence: path wins whenever it is non-null, even when it is empty. Otherwise url is
        // returned if it is non-empty and CryptoUtils.isExpired(urlTime) is false. Failing both,
        // the thumb bytes are returned.
        if (path != null) {
            return path;
        }
        // The result is typed Object because it is either a String (path or url) or the byte[]
        // thumb. The byte[] may be null, for example when checkThumb never ran.
        return !TextUtils.isEmpty(url) && !CryptoUtils.isExpired(urlTime) ? url : thumb;
    }

    public void setPath(String path) {
        // Like every setter here, it marks the column's bit before assigning. Even re-setting the
        // current value puts the column into ContentValues for a mask containing that bit.
        this.mBitMask |= BIT_MASK_PATH;
        this.path = path;
    }

    public void setScaleMd5(String scaleMd5) {
        this.mBitMask |= BIT_MASK_SCALE_MD5;
        this.scaleMd5 = scaleMd5;
    }

    public void setWidth(int width) {
        this.mBitMask |= BIT_MASK_WIDTH;
        this.width = width;
    }

    public void setHeight(int height) {
        this.mBitMask |= BIT_MASK_HEIGHT;
        this.height = height;
    }

    public void setCropWidth(int cropWidth) {
        this.mBitMask |= BIT_MASK_CROP_WIDTH;
        this.cropWidth = cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        this.mBitMask |= BIT_MASK_CROP_HEIGHT;
        this.cropHeight = cropHeight;
    }

    public void setTime(long time) {
        this.mBitMask |= BIT_MASK_TIME;
        this.time = time;
    }

    public void setState(int state) {
        this.mBitMask |= BIT_MASK_STATE;
        this.mState = state;
    }

    public void setFaceCount(int faceCount) {
        this.mBitMask |= PhotoInfo.BIT_MASK_FACE_COUNT;
        this.mFaceCount = faceCount;
    }

    public void setUrl(String url) {
        this.mBitMask |= PhotoInfo.BIT_MASK_URL;
        this.url = url;
    }

    public void setUrlTime(long urlTime) {
        this.mBitMask |= PhotoInfo.BIT_MASK_URL_TIME;
        this.urlTime = urlTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.mBitMask |= PhotoInfo.BIT_MASK_SIZE;
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.mBitMask |= PhotoInfo.BIT_MASK_TYPE;
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.mBitMask |= PhotoInfo.BIT_MASK_DURATION;
        this.duration = duration;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.mBitMask |= PhotoInfo.BIT_MASK_ORIGIN_URL;
        this.originUrl = originUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.mBitMask |= PhotoInfo.BIT_MASK_CREATE_TIME;
        this.createTime = createTime;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.mBitMask |= PhotoInfo.BIT_MASK_QUALITY;
        this.quality = quality;
    }

    /**
     * Values for the quality column, counting up from 0: LOW 0, MEDIUM 1, HIGH 2.
     */
    public static final int QUALITY_LOW = 0;
    public static final int QUALITY_MEDIUM = QUALITY_LOW + 1;
    public static final int QUALITY_HIGH = QUALITY_MEDIUM + 1;

    public int getState() {
        return mState;
    }

    public int getFaceCount() {
        return mFaceCount;
    }

    public String getUrl() {
        return url;
    }

    public long getUrlTime() {
        return urlTime;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public String getScaleMd5() {
        return scaleMd5;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public long getTime() {
        return time;
    }

    public void setMd5(String md5) {
        this.mBitMask |= BIT_MASK_MD5;
        this.md5 = md5;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is md5 alone. Two instances with the same md5 but different paths or urls are
        // equal, and so are two with a null md5. The exact-class check means a subclass instance
        // never equals a PhotoInfo.
        if (this == o) {
            return true;
        }
        if (o == null || PhotoInfo.class != o.getClass()) {
            return false;
        }
        PhotoInfo photoInfo = (PhotoInfo) o;
        return Objects.equals(md5, photoInfo.md5);
    }

    @Override
    public int hashCode() {
        // Hashes only md5, matching equals, so sets and maps treat instances with the same md5 as
        // one entry.
        return Objects.hash(md5);
    }

    @Override
    public String toString() {
        // Lists every field except thumb and mBitMask.
        return "PhotoInfo{" +
                "md5='" + md5 + '\'' +
                ", path='" + path + '\'' +
                ", scaleMd5='" + scaleMd5 + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", cropWidth=" + cropWidth +
                ", cropHeight=" + cropHeight +
                ", time=" + time +
                ", mState=" + mState +
                ", mFaceCount=" + mFaceCount +
                ", url='" + url + '\'' +
                ", urlTime=" + urlTime +
                ", size=" + size +
                ", type=" + type +
                ", duration=" + duration +
                ", originUrl=" + originUrl + "\'" +
                ", createTime=" + createTime +
                ", quality=" + quality +
                '}';
    }
}
