/*
 * Holds one element relation row: ids tying an element to its album, sheet and page, plus its
 * size, file details, type and an edited flag. Every setter ORs a distinct power-of-two bit into
 * the inherited mBitMask, from 1 for rowid up to 262144 for local_height. getDatabaseContentValues
 * emits only the columns whose bits are in the mask it receives. convertFrom reads all nineteen
 * fields from a cursor through the setters. The copy constructor clones another instance field by
 * field, then takes over its mask.
 */
package app.album.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ElementRelationInfo extends DbEntity<Long> {
    /**
     * Field order here does not follow bit order. The bit of each field is fixed only in its
     * setter.
     */
    private int edited;
    private String orderId = "";
    private long rowId;
    private String userId = "";

    private String albumId = "";
    private String sheetId = "";
    private String pageId = "";
    private String elementId = "";
    private String childElementId = "";
    private int position;
    private int type;
    /**
     * width and height are floats with bits 1024 and 2048. localWidth and localHeight are separate
     * int fields with bits 131072 and 262144.
     */
    private float width;
    private float height;
    /**
     * These strings start empty. A NULL column read by convertFrom stores null in their place.
     */
    private String md5 = "";
    private String path = "";
    private String hint = "";
    private int localWidth;
    private int localHeight;
    private String format = "";

    static {
        new Companion(null);
    }

    public ElementRelationInfo() {
    }

    /**
     * The two setters already raise bits 512 and 65536, so the extra OR leaves the mask exactly as
     * they made it.
     */
    public ElementRelationInfo(int edited, int type) {
        setEdited(edited);
        setType(type);
        this.mBitMask = this.mBitMask | 512 | 65536;
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final String getChildElementId() {
        return this.childElementId;
    }

    public final int getEdited() {
        return this.edited;
    }

    public final String getElementId() {
        return this.elementId;
    }

    public final String getFormat() {
        return this.format;
    }

    @Override
    public Long getValueOfPrimaryKey() {
        return this.rowId;
    }

    public final String getHint() {
        return this.hint;
    }

    public final float getHeight() {
        return this.height;
    }

    public final int getLocalHeight() {
        return this.localHeight;
    }

    public final int getLocalWidth() {
        return this.localWidth;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final String getPageId() {
        return this.pageId;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getSheetId() {
        return this.sheetId;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final float getWidth() {
        return this.width;
    }

    /**
     * Accepts only types 0, 1 and 2. Any other value, including one loaded by convertFrom, is
     * reported invalid.
     */
    public final boolean isValidType() {
        int currentType = this.type;
        return currentType == 0 || currentType == 1 || currentType == 2;
    }

    /**
     * Each setter raises its bit before storing, even when the new value equals the old one. Any
     * call therefore counts as a change, whatever the value.
     */
    public final void setAlbumId(String value) {
        this.mBitMask |= 8;
        this.albumId = value;
    }

    public final void setChildElementId(String value) {
        this.mBitMask |= 128;
        this.childElementId = value;
    }

    public final void setEdited(int edited) {
        this.mBitMask |= 65536;
        this.edited = edited;
    }

    public final void setElementId(String value) {
        this.mBitMask |= 64;
        this.elementId = value;
    }

    public final void setFormat(String format) {
        this.mBitMask |= 32768;
        this.format = format;
    }

    public final void setHeight(float height) {
        this.mBitMask |= 2048;
        this.height = height;
    }

    public final void setHint(String hint) {
        this.mBitMask |= 8192;
        this.hint = hint;
    }

    public final void setLocalHeight(int localHeight) {
        this.mBitMask |= 262144;
        this.localHeight = localHeight;
    }

    public final void setLocalWidth(int localWidth) {
        this.mBitMask |= 131072;
        this.localWidth = localWidth;
    }

    public final void setMd5(String md5) {
        this.mBitMask |= 16384;
        this.md5 = md5;
    }

    public final void setOrderId(String value) {
        this.mBitMask |= 2;
        this.orderId = value;
    }

    public final void setPageId(String value) {
        this.mBitMask |= 32;
        this.pageId = value;
    }

    public final void setPath(String path) {
        this.mBitMask |= 4096;
        this.path = path;
    }

    public final void setPosition(int position) {
        this.mBitMask |= 256;
        this.position = position;
    }

    /**
     * Bit 1 marks rowid, but getDatabaseContentValues has no branch for it, so the key never
     * reaches ContentValues.
     */
    public final void setRowId(long rowId) {
        this.mBitMask |= 1;
        this.rowId = rowId;
    }

    public final void setSheetId(String value) {
        this.mBitMask |= 16;
        this.sheetId = value;
    }

    public final void setType(int type) {
        this.mBitMask |= 512;
        this.type = type;
    }

    public final void setUserId(String value) {
        this.mBitMask |= 4;
        this.userId = value;
    }

    public final void setWidth(float width) {
        this.mBitMask |= 1024;
        this.width = width;
    }

    @Override
    public String toString() {
        // The strings after height are printed without quotes, so an empty md5, path, hint or
        // format shows as nothing after the equals sign.
        return "ElementRelationInfo(id=" + this.rowId + ", orderId='" + this.orderId + "', userId='" + this.userId + "', albumId='" + this.albumId + "', sheetId='" + this.sheetId + "', pageId='" + this.pageId + "', elementId='" + this.elementId + "', childElementId='" + this.childElementId + "', position=" + this.position + ", type=" + this.type + ", width=" + this.width + ", height=" + this.height + ", md5=" + this.md5 + ", path=" + this.path + ", hint=" + this.hint + ", edited=" + this.edited + ", localWidth=" + this.localWidth + ", localHeight=" + this.localHeight + ", format=" + this.format + ")";
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            // order_id is read before rowid here. The order does not matter, since each setter
            // touches only its own field and bit.
            String orderIdValue = cursor.getString(cursor.getColumnIndex("order_id"));
            setOrderId(orderIdValue);
            setRowId(cursor.getLong(cursor.getColumnIndex("rowid")));
            String userIdValue = cursor.getString(cursor.getColumnIndex("user_id"));
            setUserId(userIdValue);
            String albumIdValue = cursor.getString(cursor.getColumnIndex("album_id"));
            setAlbumId(albumIdValue);
            String sheetIdValue = cursor.getString(cursor.getColumnIndex("sheet_id"));
            setSheetId(sheetIdValue);
            String pageIdValue = cursor.getString(cursor.getColumnIndex("page_id"));
            setPageId(pageIdValue);
            String elementIdValue = cursor.getString(cursor.getColumnIndex("element_id"));
            setElementId(elementIdValue);
            // elementIdValue is reused for the child element id, after the element id has already
            // been stored.
            elementIdValue = cursor.getString(cursor.getColumnIndex("child_element_id"));
            setChildElementId(elementIdValue);
            setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            setType(cursor.getInt(cursor.getColumnIndex("type")));
            setWidth(cursor.getFloat(cursor.getColumnIndex("width")));
            setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
            setMd5(cursor.getString(cursor.getColumnIndex("md5")));
            setPath(cursor.getString(cursor.getColumnIndex("path")));
            setHint(cursor.getString(cursor.getColumnIndex("hint")));
            setFormat(cursor.getString(cursor.getColumnIndex("format")));
            setEdited(cursor.getInt(cursor.getColumnIndex("edited")));
            setLocalWidth(cursor.getInt(cursor.getColumnIndex("local_width")));
            // When this completes, all nineteen bits from 1 to 262144 are set in mBitMask.
            setLocalHeight(cursor.getInt(cursor.getColumnIndex("local_height")));
        } catch (Exception e) {
            // Failures such as an unknown column, which yields index -1, are rethrown as
            // DbConvertException with the cause kept.
            throw new DbConvertException("convert failed. ", e);
        }
    }

    // only the columns whose bit is set in the mask are written
    @Override
    public ContentValues getDatabaseContentValues(int mask) {
        ContentValues contentValues = new ContentValues();
        // For example, mask 66048 (512 | 65536), the pair marked by the (edited, type)
        // constructor, yields only type and edited.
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
            contentValues.put("element_id", this.elementId);
        }
        if ((mask & 128) > 0) {
            contentValues.put("child_element_id", this.childElementId);
        }
        if ((mask & 256) > 0) {
            contentValues.put("position", Integer.valueOf(this.position));
        }
        if ((mask & 512) > 0) {
            contentValues.put("type", Integer.valueOf(this.type));
        }
        if ((mask & 1024) > 0) {
            contentValues.put("width", Float.valueOf(this.width));
        }
        if ((mask & 2048) > 0) {
            contentValues.put("height", Float.valueOf(this.height));
        }
        // md5 (16384) is tested before path (4096) and hint (8192). ContentValues is keyed by
        // column name, so the order of the tests does not change the result.
        if ((mask & 16384) > 0) {
            contentValues.put("md5", this.md5);
        }
        if ((mask & 4096) > 0) {
            contentValues.put("path", this.path);
        }
        if ((mask & 8192) > 0) {
            contentValues.put("hint", this.hint);
        }
        if ((32768 & mask) > 0) {
            contentValues.put("format", this.format);
        }
        if ((65536 & mask) > 0) {
            contentValues.put("edited", Integer.valueOf(this.edited));
        }
        if ((131072 & mask) > 0) {
            contentValues.put("local_width", Integer.valueOf(this.localWidth));
        }
        if ((mask & 262144) > 0) {
            contentValues.put("local_height", Integer.valueOf(this.localHeight));
        }
        return contentValues;
    }

    /**
     * The setters raise bits 8 through 512, which sum to 1016. orderId, userId, the sizes and the
     * file fields keep their bits clear, so only these seven columns are written for that mask.
     */
    public ElementRelationInfo(String albumId, String sheetId, String pageId, String elementId, String childElementId, int position, int type) {
        setAlbumId(albumId);
        setSheetId(sheetId);
        setPageId(pageId);
        setElementId(elementId);
        setChildElementId(childElementId);
        setPosition(position);
        setType(type);
        this.mBitMask = this.mBitMask | 16 | 32 | 64 | 128 | 256 | 512;
    }

    /**
     * Every setter call below also raises a bit. The final assignment then replaces that mask with
     * the source's, so the copy reports the same changed columns as info, not all nineteen.
     */
    public ElementRelationInfo(ElementRelationInfo info) {
        // info must be non-null. A null argument throws NullPointerException on this first field
        // read.
        setRowId(info.rowId);
        setOrderId(info.orderId);
        setUserId(info.userId);
        setAlbumId(info.albumId);
        setSheetId(info.sheetId);
        setPageId(info.pageId);
        setElementId(info.elementId);
        setChildElementId(info.childElementId);
        setPosition(info.position);
        setType(info.type);
        setWidth(info.width);
        setHeight(info.height);
        setPath(info.path);
        setHint(info.hint);
        setMd5(info.md5);
        setFormat(info.format);
        setEdited(info.edited);
        setLocalWidth(info.localWidth);
        setLocalHeight(info.localHeight);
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
