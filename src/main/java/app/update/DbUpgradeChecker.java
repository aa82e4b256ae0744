/*
 * Read-only probes that decide whether stored SQLite databases are below their expected schema
 * version. Each probe scans the non-hidden subdirectories of the app files directory for user.db,
 * which is outdated below version 14, and gallery.db, which is outdated below version 1. A
 * gallery.db in the standard database path counts as outdated just by existing. hasDbToUpgrade
 * combines both checks. An SQL error on one file is logged and the scan moves on, so a file that
 * cannot be opened never makes a probe return true.
 */
package app.update;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.tonot.common.utils.FileIoUtils;
import com.winom.olog.OLog;

import java.io.File;

public class DbUpgradeChecker {

    public static boolean hasUserDbToUpgrade(Context context) {
        // listFiles returns null when the directory cannot be listed, which is treated as nothing
        // to upgrade.
        File[] files = context.getFilesDir().listFiles(file -> !file.isHidden() && file.isDirectory());
        if (files == null) {
            return false;
        }
        SQLiteDatabase db = null;
        for (File fileDir : files) {
            File file = new File(fileDir, "user.db");
            if (file.exists()) {
                try {
                    // OPEN_READONLY means probing never creates, migrates or rewrites the file. An
                    // unreadable file throws SQLiteException, a subclass of the caught
                    // SQLException.
                    db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                    if (db != null) {
                        int oldVersion = db.getVersion();
                        // 14 must match the target version in
                        // DbUpgradeActivity.upgradeUserDatabases. For example, a stored version of
                        // 13 returns true, while 14 keeps scanning.
                        if (oldVersion < 14) {
                            OLog.d("DBUpdateUtils", "User DataBase need update");
                            // Returning from inside try still runs finally, so the database is
                            // closed before the result is returned.
                            return true;
                        }
                    }
                } catch (SQLException e) {
                    OLog.e("DBUpdateUtils", "User db Exception", e);
                } finally {
                    FileIoUtils.closeQuietly(db);
                }
            }
        }
        return false;
    }

    public static boolean hasGalleryDbToUpgrade(Context context) {
        // Only existence is checked here, and the file is never opened; its version is irrelevant.
        if (context.getDatabasePath("gallery.db").exists()) {
            return true;
        }
        File[] files = context.getFilesDir().listFiles(file -> !file.isHidden() && file.isDirectory());
        if (files == null) {
            return false;
        }
        SQLiteDatabase db = null;
        for (File fileDir : files) {
            File file = new File(fileDir, "gallery.db");
            if (file.exists()) {
                try {
                    db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                    // SQLite's user_version defaults to 0, so an unversioned gallery.db reports
                    // true.
                    if (db != null && db.getVersion() < 1) {
                        OLog.d("DBUpdateUtils", "Group DataBase need update");
                        return true;
                    }
                } catch (SQLException e) {
                    OLog.e("DBUpdateUtils", "Group db Exception", e);
                } finally {
                    FileIoUtils.closeQuietly(db);
                }
            }
        }
        return false;
    }

    /**
     * Returns on the first outdated database. Within each directory user.db is checked before
     * gallery.db, which changes only which log line appears.
     */
    public static boolean hasDbToUpgrade(Context context) {

        if (context.getDatabasePath("gallery.db").exists()) {
            return true;
        }
        File[] files = context.getFilesDir().listFiles(file -> !file.isHidden() && file.isDirectory());
        if (files == null) {
            return false;
        }
        SQLiteDatabase db = null;
        for (File fileDir : files) {
            File file = new File(fileDir, "user.db");
            if (file.exists()) {
                try {
                    db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                    if (db != null) {
                        int oldVersion = db.getVersion();
                        if (oldVersion < 14) {
                            OLog.d("DBUpdateUtils", "User DataBase need update");
                            return true;
                        }
                    }
                } catch (SQLException e) {
                    OLog.e("DBUpdateUtils", "User db Exception", e);
                } finally {
                    FileIoUtils.closeQuietly(db);
                }
            }

            // The file variable is reused for the second database in the same directory.
            file = new File(fileDir, "gallery.db");
            if (file.exists()) {
                try {
                    db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                    if (db != null && db.getVersion() < 1) {
                        OLog.d("DBUpdateUtils", "Group DataBase need update");
                        return true;
                    }
                } catch (SQLException e) {
                    OLog.e("DBUpdateUtils", "Group db Exception", e);
                } finally {
                    FileIoUtils.closeQuietly(db);
                }
            }
        }
        return false;
    }
}
