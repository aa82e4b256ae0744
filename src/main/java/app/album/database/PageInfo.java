/*
 * Holds one page row: its ids within album and sheet, layout values such as position, album index
 * and size, and bookkeeping fields for last modified time and user, state, diff and version. Every
 * setter ORs its own bit into the inherited mBitMask, from 1 for rowid to 262144 for version.
 * convertFrom reads every column through those setters. getDatabaseContentValues turns only the
 * masked fields into ContentValues. The copy constructor replays every setter and then takes over
 * the source's mask.
 */
package app.album.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PageInfo extends DbEntity<Long> {
    private int albumIndex;
    private String albumId = "";
    /**
     * diff, lastModifiedUser, name and theme have no initializer and stay null until set. The id
     * strings start empty.
     */
    private String diff;
    private long lastModifiedTime;
    private long rowId;
    private String orderId = "";
    private String lastModifiedUser;
    private String name;
    private String pageId = "";
    private int position;
    private float height;
    private int tag;
    private String theme;
    private int state;
    private int type;
    private String userId = "";
    private int version;
    private float width;
    private String sheetId = "";

    static {
        new Companion(null);
    }

    public PageInfo() {
    }

    /**
     * The bits raised sum to 13304: 8, 16, 32, 64, 128, 256, 512, 4096 and 8192. rowid, width,
     * height, state, version, diff and the last-modified fields keep their bits clear.
     */
    public PageInfo(String albumId, String sheetId, String pageId, int position, int albumIndex, String name, String theme, int tag, int type) {
        setAlbumId(albumId);
        setSheetId(sheetId);
        setPageId(pageId);
        setPosition(position);
        setAlbumIndex(albumIndex);
        setName(name);
        setTheme(theme);
        setTag(tag);
        setType(type);
        // mark every column set by this constructor as changed
        this.mBitMask = this.mBitMask | 8 | 16 | 32 | 64 | 128 | 256 | 512 | 4096 | 8192;
    }

    @Override
    public Long getValueOfPrimaryKey() {
        return this.rowId;
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final int getAlbumIndex() {
        return this.albumIndex;
    }

    public final String getDiff() {
        return this.diff;
    }

    public final float getHeight() {
        return this.height;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Gives the same key as getValueOfPrimaryKey, but as a primitive long.
     */
    public final long getRowId() {
        return this.rowId;
    }

    public final long getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public final String getLastModifiedUser() {
        return this.lastModifiedUser;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final String getPageId() {
        return this.pageId;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getSheetId() {
        return this.sheetId;
    }

    public final int getState() {
        return this.state;
    }

    public final int getTag() {
        return this.tag;
    }

    public final String getTheme() {
        return this.theme;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final int getVersion() {
        return this.version;
    }

    public final float getWidth() {
        return this.width;
    }

    public final void setAlbumId(String value) {
        this.mBitMask |= 8;
        this.albumId = value;
    }

    public final void setAlbumIndex(int albumIndex) {
        this.mBitMask |= 128;
        this.albumIndex = albumIndex;
    }

    public final void setDiff(String diff) {
        this.mBitMask |= 131072;
        this.diff = diff;
    }

    public final void setHeight(float height) {
        this.mBitMask |= 2048;
        this.height = height;
    }

    public final void setLastModifiedTime(long lastModifiedTime) {
        this.mBitMask |= 16384;
        this.lastModifiedTime = lastModifiedTime;
    }

    public final void setLastModifiedUser(String lastModifiedUser) {
        this.mBitMask |= 32768;
        this.lastModifiedUser = lastModifiedUser;
    }

    public final void setName(String name) {
        this.mBitMask |= 256;
        this.name = name;
    }

    public final void setOrderId(String value) {
        this.mBitMask |= 2;
        this.orderId = value;
    }

    public final void setPageId(String value) {
        this.mBitMask |= 32;
        this.pageId = value;
    }

    public final void setPosition(int position) {
        this.mBitMask |= 64;
        this.position = position;
    }

    public final void setRowId(long rowId) {
        this.mBitMask |= 1;
        this.rowId = rowId;
    }

    public final void setSheetId(String value) {
        this.mBitMask |= 16;
        this.sheetId = value;
    }

    public final void setState(int state) {
        this.mBitMask |= 65536;
        this.state = state;
    }

    public final void setTag(int tag) {
        this.mBitMask |= 4096;
        this.tag = tag;
    }

    public final void setTheme(String theme) {
        this.mBitMask |= 512;
        this.theme = theme;
    }

    public final void setType(int type) {
        this.mBitMask |= 8192;
        this.type = type;
    }

    public final void setUserId(String value) {
        this.mBitMask |= 4;
        this.userId = value;
    }

    public final void setVersion(int version) {
        this.mBitMask |= 262144;
        this.version = version;
    }

    public final void setWidth(float width) {
        this.mBitMask |= 1024;
        this.width = width;
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            // rowid is read first here. The order is free, since each setter writes only one field
            // and one bit.
            setRowId(cursor.getLong(cursor.getColumnIndex("rowid")));
            // value is reused for each string column in turn, and each value is stored before the
            // next read.
            String value = cursor.getString(cursor.getColumnIndex("order_id"));
            setOrderId(value);
            value = cursor.getString(cursor.getColumnIndex("user_id"));
            setUserId(value);
            value = cursor.getString(cursor.getColumnIndex("album_id"));
            setAlbumId(value);
            value = cursor.getString(cursor.getColumnIndex("sheet_id"));
            setSheetId(value);
            value = cursor.getString(cursor.getColumnIndex("page_id"));
            setPageId(value);
            setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            setAlbumIndex(cursor.getInt(cursor.getColumnIndex("album_index")));
            // getString returns null for a NULL column, so name, theme, last_modified_user and
            // diff can end up null.
            setName(cursor.getString(cursor.getColumnIndex("name")));
            setTheme(cursor.getString(cursor.getColumnIndex("theme")));
            setWidth(cursor.getFloat(cursor.getColumnIndex("width")));
            setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
            setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            // Read with getLong and written back with Long.valueOf, so the full 64-bit value
            // survives a round trip.
            setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("last_modified_time")));
            setLastModifiedUser(cursor.getString(cursor.getColumnIndex("last_modified_user")));
            setState(cursor.getInt(cursor.getColumnIndex("state")));
            setDiff(cursor.getString(cursor.getColumnIndex("diff")));
            setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            setType(cursor.getInt(cursor.getColumnIndex("type")));
        } catch (Exception e) {
            // Any failure, such as an unknown column giving index -1, is rethrown as
            // DbConvertException with the cause kept.
            throw new DbConvertException("convert failed. ", e);
        }
    }

    // only the columns whose bit is set in the mask are written
    @Override
    public ContentValues getDatabaseContentValues(int mask) {
        ContentValues contentValues = new ContentValues();
        // For example, a mask of 13304, as raised by the nine-argument constructor, yields
        // album_id, sheet_id, page_id, position, album_index, name, theme, tag and type.
        if ((mask & 2) > 0) {
            contentValues.put("order_id", this.orderId);
        }
        if ((mask & 4) > 0) {
            contentValues.put("user_id", this.userId);
        }
        if ((mask & 8) > 0) {
            contentValues.put("album_id", this.albumId);
        }
        if ((mask & 16) > 0) {
            contentValues.put("sheet_id", this.sheetId);
        }
        if ((mask & 32) > 0) {
            contentValues.put("page_id", this.pageId);
        }
        if ((mask & 64) > 0) {
            contentValues.put("position", Integer.valueOf(this.position));
        }
        if ((mask & 128) > 0) {
            contentValues.put("album_index", Integer.valueOf(this.albumIndex));
        }
        if ((mask & 256) > 0) {
            contentValues.put("name", this.name);
        }
        if ((mask & 512) > 0) {
            contentValues.put("theme", this.theme);
        }
        if ((mask & 1024) > 0) {
            contentValues.put("width", Float.valueOf(this.width));
        }
        if ((mask & 2048) > 0) {
            contentValues.put("height", Float.valueOf(this.height));
        }
        if ((mask & 4096) > 0) {
            contentValues.put("tag", Integer.valueOf(this.tag));
        }
        if ((mask & 8192) > 0) {
            contentValues.put("type", Integer.valueOf(this.type));
        }
        if ((mask & 16384) > 0) {
            contentValues.put("last_modified_time", Long.valueOf(this.lastModifiedTime));
        }
        if ((32768 & mask) > 0) {
            contentValues.put("last_modified_user", this.lastModifiedUser);
        }
        if ((65536 & mask) > 0) {
            contentValues.put("state", Integer.valueOf(this.state));
        }
        if ((131072 & mask) > 0) {
            // diff may be null. ContentValues.put accepts a null String, which is stored as a NULL
            // column value.
            contentValues.put("diff", this.diff);
        }
        if ((mask & 262144) > 0) {
            contentValues.put("version", Integer.valueOf(this.version));
        }
        return contentValues;
    }

    /**
     * All nineteen fields are copied through the setters. The final assignment then overwrites the
     * bits those setters raised with the mask that info carries.
     */
    public PageInfo(PageInfo info) {
        // info must be non-null. A null argument throws NullPointerException on this first field
        // read.
        setRowId(info.rowId);
        setOrderId(info.orderId);
        setUserId(info.userId);
        setAlbumId(info.albumId);
        setSheetId(info.sheetId);
        setPageId(info.pageId);
        setPosition(info.position);
        setAlbumIndex(info.albumIndex);
        setName(info.name);
        setTheme(info.theme);
        setWidth(info.width);
        setHeight(info.height);
        setTag(info.tag);
        setLastModifiedTime(info.lastModifiedTime);
        setLastModifiedUser(info.lastModifiedUser);
        setState(info.state);
        setDiff(info.diff);
        setVersion(info.version);
        setType(info.type);
        // copy the change flags exactly as the source has them
        this.mBitMask = info.mBitMask;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
