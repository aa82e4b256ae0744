/*
 * Maps one t_album_order row to a Java object and back. Bits in the inherited mBitMask record
 * which fields were set: order id 1, user name 2, state 4. getDatabaseContentValues emits only the
 * columns whose bits are in its argument, and convertFrom fills all three fields from a cursor.
 */
package app.album.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumOrderInfo extends DbEntity<String> {
    static {
        new ConstructorTag(null);
    }

    /**
     * The default state of 2 matches the state column default in t_album_order.
     */
    private int state = 2;
    private String orderId = "";
    private String userName = "";

    public static final class ConstructorTag {
        private ConstructorTag() {
        }

        public ConstructorTag(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final void setOrderId(String str) {
        Intrinsics.checkParameterIsNotNull(str, "value");
        this.mBitMask |= 1;
        this.orderId = str;
    }

    public final void setState(int i2) {
        this.mBitMask |= 4;
        this.state = i2;
    }

    public final void setUserName(String str) {
        Intrinsics.checkParameterIsNotNull(str, "value");
        this.mBitMask |= 2;
        this.userName = str;
    }

    @Override // DbEntity
    public String getValueOfPrimaryKey() {
        return this.orderId;
    }

    public AlbumOrderInfo() {
    }

    /**
     * The setters already set bits 1, 4 and 2; OR-ing 7 repeats them, so all three columns are in
     * the mask.
     */
    public AlbumOrderInfo(String str, String str2, int i2) {
        Intrinsics.checkParameterIsNotNull(str, "orderId");
        Intrinsics.checkParameterIsNotNull(str2, "userName");
        setOrderId(str);
        setState(i2);
        setUserName(str2);
        this.mBitMask |= 7;
    }

    @Override // DbEntity
    public void convertFrom(Cursor cursor) throws DbConvertException {
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        try {
            String string = cursor.getString(cursor.getColumnIndex("order_id"));
            Intrinsics.checkExpressionValueIsNotNull(string, "cursor.getString(cursor.\u2026umnIndex(FIELD_ORDER_ID))");
            setOrderId(string);
            String string2 = cursor.getString(cursor.getColumnIndex("user_name"));
            // A NULL user_name becomes "" so the check below passes and the row still converts. A
            // NULL order_id still fails its check and ends up wrapped in DbConvertException.
            if (string2 == null) string2 = "";
            Intrinsics.checkExpressionValueIsNotNull(string2, "cursor.getString(cursor.\u2026mnIndex(FIELD_USER_NAME))");
            setUserName(string2);
            setState(cursor.getInt(cursor.getColumnIndex("state")));
        } catch (Exception e2) {
            throw new DbConvertException("convert failed. ", e2);
        }
    }

    @Override // DbEntity
    public ContentValues getDatabaseContentValues(int i2) {
        ContentValues contentValues = new ContentValues();
        if ((i2 & 1) > 0) {
            contentValues.put("order_id", this.orderId);
        }
        if ((i2 & 2) > 0) {
            contentValues.put("user_name", this.userName);
        }
        if ((i2 & 4) > 0) {
            contentValues.put("state", Integer.valueOf(this.state));
        }
        return contentValues;
    }
}
