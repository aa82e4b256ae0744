/*
 * Opens common.db at schema version 4, holding the sysconfig key-value table and the accounts
 * table used by AccountDao.
 */
package app.cache.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommonDatabase extends SQLiteOpenHelper {
    private static String tag = "CommonDataBase";

    public CommonDatabase(Context context) {
        super(context, "common.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        com.winom.olog.b.c(tag, "onCreate");
        db.execSQL("CREATE TABLE if not exists sysconfig (key integer PRIMARY KEY,value text)");
        // Creates accounts already at version 4, with logtoken, roles and ontrial, so a new
        // install needs no upgrade step.
        db.execSQL("CREATE TABLE IF NOT EXISTS accounts (uid text PRIMARY KEY,nickname text,type integer,token text,logtoken text,avatarurl text,ontrial integer,roles text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        com.winom.olog.b.c(tag, "onUpgrade");
        // Steps are cumulative: from version 1 all three columns are added, from version 3 only
        // ontrial.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE accounts ADD COLUMN logtoken text");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE accounts ADD COLUMN roles text");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE accounts ADD COLUMN ontrial integer");
        }
    }
}
