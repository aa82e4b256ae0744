/*
 * Reads and updates rows of t_album_order, keyed by order_id. Each lookup fetches at most one row
 * through an "order_id = ?" selection, reads one column and closes the cursor, returning false or
 * "" when the order is missing. setOrderState writes only the state column and then calls
 * BaseDao's notifyChanged with the order id.
 */
package app.album.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import app.lib.data.db.store.base.BaseDao;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.Locale;

public final class AlbumOrderDao extends BaseDao<String, AlbumOrderInfo> {
    @Override // BaseDao
    protected AlbumOrderInfo createEntity() {
        return new AlbumOrderInfo();
    }

    public AlbumOrderDao(AlbumSqliteHelper albumSqliteHelper) {
        // Binds this DAO to t_album_order with order_id as the key column; the helper's null check
        // follows the super call.
        super("t_album_order", "order_id", albumSqliteHelper);
        Intrinsics.checkParameterIsNotNull(albumSqliteHelper, "helper");
    }

    /**
     * Any stored state other than 2 counts as in progress. Since 2 is also the column default and
     * the AlbumOrderInfo default, an order inserted without an explicit state reads as not in
     * progress. For example, state 0 or 3 gives true, and state 2 gives false.
     */
    public final boolean isOrderInProgress(String str) {
        Intrinsics.checkParameterIsNotNull(str, "orderId");
        String[] strArr = {"state"};
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
        // The bound parameter keeps the order id out of the SQL text, and Locale.ENGLISH keeps the
        // formatting independent of the device locale.
        String format = String.format(locale, "%s = ?", Arrays.copyOf(new String[]{"order_id"}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
        SQLiteOpenHelper openHelper = getOpenHelper();
        Intrinsics.checkExpressionValueIsNotNull(openHelper, "openHelper");
        Cursor query = openHelper.getReadableDatabase().query(getTableName(), strArr, format, new String[]{str}, null, null, null, "1");
        boolean z;
        try {
            // No matching order counts as not in progress
            z = false;
            if (query.moveToFirst()) {
                z = query.getInt(query.getColumnIndex("state")) != 2;
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(query, th);
            throw th;
        }
        CloseableKt.closeFinally(query, null);
        return z;
    }

    /**
     * Returns "" both when the order is missing and when its user_name is NULL.
     */
    public final String getOrderUserName(String str) {
        Intrinsics.checkParameterIsNotNull(str, "orderId");
        String[] strArr = {"user_name"};
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
        String format = String.format(locale, "%s = ?", Arrays.copyOf(new String[]{"order_id"}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
        SQLiteOpenHelper openHelper = getOpenHelper();
        Intrinsics.checkExpressionValueIsNotNull(openHelper, "openHelper");
        Cursor query = openHelper.getReadableDatabase().query(getTableName(), strArr, format, new String[]{str}, null, null, null, "1");
        String str2 = "";
        try {
            if (query.moveToFirst()) {
                String string = query.getString(query.getColumnIndex("user_name"));
                if (string != null) {
                    str2 = string;
                }
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(query, th);
            throw th;
        }
        CloseableKt.closeFinally(query, null);
        return str2;
    }

    /**
     * Changes only the state column. If no row has this id, the update changes nothing, but
     * notifyChanged still runs.
     */
    public final void setOrderState(String str, int i2) {
        Intrinsics.checkParameterIsNotNull(str, "orderId");
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
        String format = String.format(locale, "%s = ?", Arrays.copyOf(new String[]{"order_id"}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", Integer.valueOf(i2));
        SQLiteOpenHelper openHelper = getOpenHelper();
        Intrinsics.checkExpressionValueIsNotNull(openHelper, "openHelper");
        openHelper.getWritableDatabase().update(getTableName(), contentValues, format, new String[]{str});
        // The third argument, 4, equals the state bit in AlbumOrderInfo's mask; the first
        // argument, 2, is passed as is.
        notifyChanged(2, str, 4);
    }
}
