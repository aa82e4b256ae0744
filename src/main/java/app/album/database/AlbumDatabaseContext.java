/*
 * Wraps an Android Context so that database files named through it live in a per-user
 * subdirectory. The folder is chosen from the account uid, an optional extra key and a flag. The
 * constructor computes and creates that directory once, and getDatabasePath and both
 * openOrCreateDatabase overrides resolve names against it.
 */
package app.album.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldelix.tonot.common.utils.FileIoUtils;
import com.soldelix.tonot.common.utils.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class AlbumDatabaseContext extends ContextWrapper {
    private final String databaseDir;

    /**
     * Builds the directory key from str2 (when non-empty) followed by the boolean's text, then
     * hashes it with HashUtils.digest. For example, str2 "c1" with z true gives "c1true"; an empty
     * str2 with z false gives "false".
     */
    public AlbumDatabaseContext(Context context, String str, String str2, boolean z) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "ctx");
        Intrinsics.checkParameterIsNotNull(str, "uid");
        String userDirectory = FileIoUtils.getUserDirectory(context, str);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(str2)) {
            sb.append(str2);
        }
        sb.append(z);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(userDirectory);
        sb2.append("/");
        sb2.append(HashUtils.digest(sb.toString()));
        this.databaseDir = sb2.toString();
        com.winom.olog.b_2.c("AlbumDataBaseContext", this.databaseDir);
        // Creates the directory up front so that opening a database file later finds its parent
        // folder in place.
        FileIoUtils.createDirectory(this.databaseDir);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String str, int i2, SQLiteDatabase.CursorFactory cursorFactory) {
        // The mode argument i2 is ignored; the file location always comes from getDatabasePath.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(str), cursorFactory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String str, int i2, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(str).getAbsolutePath(), cursorFactory, databaseErrorHandler);
    }

    @Override
    public File getDatabasePath(String str) {
        return new File(this.databaseDir, str);
    }
}
