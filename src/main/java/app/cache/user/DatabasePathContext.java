/*
 * Wraps a Context so database files go into a chosen directory instead of the default database
 * folder. getDatabasePath builds the file path, and both openOrCreateDatabase overloads open
 * through it.
 */
package app.cache.user;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.tonot.common.utils.FileIoUtils;

import java.io.File;

public class DatabasePathContext extends ContextWrapper {
    private String directory;

    public DatabasePathContext(Context context, String directory) {
        super(context);
        this.directory = directory;
    }

    @Override
    public File getDatabasePath(String name) {
        // Creates the directory on each call so opening a file in it does not fail on a missing
        // folder.
        FileIoUtils.createDirectory(directory);
        File db = new File(directory, name);
        return db;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }
}
