package app.cache.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper whose subclasses build their schema in onCreate and migrate in onUpgrade.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        com.winom.olog.b_2.c("BaseDbHelper", "upgrade %s from %d to %d", getDatabaseName(), oldVersion, newVersion);
    }
}
