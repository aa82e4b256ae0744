/*
 * Opens thumb.db at schema version 1 and creates the md5-to-blob table on first open.
 */
package app.thumb.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ThumbDatabaseHelper extends SQLiteOpenHelper {
    private static String TAG = "ThumbDataBase";

    public ThumbDatabaseHelper(Context context) {
        super(context, "thumb.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        com.winom.olog.b_2.c(TAG, "onCreate");
        String createMD5ThumbTable =
                "CREATE TABLE IF NOT EXISTS t_photo_thumb (" +
                        "md5 text PRIMARY KEY," +
                        "thumb blob" +
                        ")";
        db.execSQL(createMD5ThumbTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        com.winom.olog.b_2.c(TAG, "onUpgrade");
    }
}
