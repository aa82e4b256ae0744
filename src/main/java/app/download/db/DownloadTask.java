/*
 * Represents one row of the download task table, keyed by a numeric id. Setters OR column bits
 * into mBitMask. getDatabaseContentValues(int) emits each column whose bit is set, storing the
 * resource list as a JSON string in download_resource. convertFrom reads every column through the
 * setters and parses that JSON back into a list.
 */
package app.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.soldelix.tonot.common.utils.GsonUtils;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask extends DbEntity<Long> {
    private long id;

    private int type;

    private int state;

    private long progress;

    private long size;

    private long createDate;

    private List<DownloadResource> downloadResources;

    @Override
    public Long getValueOfPrimaryKey() {
        // Boxes the primitive id, so a task whose id was never set reports 0 rather than null.
        return getId();
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            setId(cursor.getLong(cursor.getColumnIndex("id")));
            setType(cursor.getInt(cursor.getColumnIndex("type")));
            setState(cursor.getInt(cursor.getColumnIndex("state")));
            setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
            setSize(cursor.getLong(cursor.getColumnIndex("size")));
            setCreateDate(cursor.getLong(cursor.getColumnIndex("create_date")));
            String json = cursor.getString(cursor.getColumnIndex("download_resource"));
            // A null or empty column yields an empty list without going through Gson.
            if (TextUtils.isEmpty(json)) {
                setDownloadResources(new ArrayList<DownloadResource>());
            } else {
                // The anonymous TypeToken subclass keeps List<DownloadResource> despite erasure,
                // so Gson builds DownloadResource elements instead of generic maps.
                java.lang.reflect.Type type = new TypeToken<List<DownloadResource>>() {
                }.getType();
                setDownloadResources((List<DownloadResource>) GsonUtils.getGson().fromJson(json, type));
            }
        } catch (Exception e) {
            throw new DbConvertException("convert failed. ", e);
        }

    }

    public void setId(long id) {
        mBitMask |= 1;
        this.id = id;
    }

    public void setType(int type) {
        // id uses bit 1 and type starts at 8; no setter here uses bits 2 or 4, and
        // getDatabaseContentValues has no branch for them either.
        mBitMask |= 8;
        this.type = type;
    }

    public void setState(int state) {
        mBitMask |= 0x10;
        this.state = state;
    }

    public void setProgress(long progress) {
        mBitMask |= 0x20;
        this.progress = progress;
    }

    public void setSize(long size) {
        mBitMask |= 0x40;
        this.size = size;
    }

    public void setCreateDate(long createDate) {
        mBitMask |= 0x80;
        this.createDate = createDate;
    }

    public void setDownloadResources(List<DownloadResource> resources) {
        mBitMask |= 0x100;
        this.downloadResources = resources;
    }

    @Override
    public ContentValues getDatabaseContentValues(int bit) {
        // Example: bit = 0x30 yields only state and progress, and bit = 1 | 0x100 yields id and
        // the resource JSON.
        ContentValues cv = new ContentValues();
        if ((bit & 1) > 0) {
            cv.put("id", getId());
        }
        if ((bit & 8) > 0) {
            cv.put("type", getType());
        }
        if ((bit & 0x10) > 0) {
            cv.put("state", getState());
        }
        if ((bit & 0x20) > 0) {
            cv.put("progress", getProgress());
        }
        if ((bit & 0x40) > 0) {
            cv.put("size", getSize());
        }
        if ((bit & 0x80) > 0) {
            cv.put("create_date", getCreateDate());
        }
        if ((bit & 0x100) > 0) {
            // Serializes the whole list each time this bit is set; convertFrom parses it back
            // through GsonUtils.getGson().
            cv.put("download_resource", GsonUtils.getGson().toJson(getDownloadResources()));
        }
        return cv;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public long getCreateDate() {
        return createDate;
    }

    public List<DownloadResource> getDownloadResources() {
        return downloadResources;
    }


    public long getId() {
        return id;
    }

    public long getProgress() {
        return progress;
    }
}
