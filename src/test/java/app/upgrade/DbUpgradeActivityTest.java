/*
 * Drives DbUpgradeActivity over hand-made old user.db files and saved logins, through a subclass
 * whose two hooks only set flags. Each test builds its fixture under the app's files directory,
 * launches UpgradeScreen and idles the main looper until the screen finishes. The asserts then
 * read the upgraded files, the hooks' flags and DataCenter's account. One test upgrades from
 * version 10 with a login to restore, one from version 7 with no login saved, and one with a saved
 * login that must not be restored.
 */
package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cache.user.UserDatabase;
import app.update.DbUpgradeChecker;

@RunWith(RobolectricTestRunner.class)
public class DbUpgradeActivityTest {

    /** Stands for UpdateStorageActivity, whose gallery step needs ParentGroupDatabase. */
    public static class UpgradeScreen extends DbUpgradeActivity {
        /**
         * Set by the overridden hooks, so the tests can tell whether the activity reached each
         * step.
         */
        boolean galleryUpgraded;
        boolean navigated;

        @Override
        protected void onGalleryDbUpgrade() {
            galleryUpgraded = true;
        }

        @Override
        protected void navigateNext() {
            navigated = true;
        }
    }

    /**
     * Creates the uid folder first, because SQLite does not create missing directories.
     */
    private static SQLiteDatabase open(File file) {
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 fetches no rows, but the cursor still carries the column names; getColumnIndex
        // returns -1 for a column that is absent.
        try (Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return c.getColumnIndex(column) >= 0;
        }
    }

    @Test
    public void oldDatabasesAreUpgradedAndLastLoginRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        // user.db as version 10 left it: no wait_* counts, no publish_title, old memory tables
        SQLiteDatabase user = open(new File(app.getFilesDir(), "u9/user.db"));
        user.execSQL("CREATE TABLE entities (uid text PRIMARY KEY, nickname text, avatarUrl text, type integer, birthdate integer, fanscount integer, updatetime integer, isbanned integer, unpublish integer)");
        user.execSQL("CREATE TABLE userconfig (key integer PRIMARY KEY, value text)");
        // The userconfig row with key 2 holds c1, the value getCurrentEntityId must return once
        // the login is restored.
        user.execSQL("INSERT INTO userconfig (key, value) VALUES (2, 'c1')");
        user.execSQL("CREATE TABLE entityrelation (id text PRIMARY KEY, entitya text, entityb text, relation_type integer, param_long1 integer, param_long2 integer, param_long3 integer)");
        user.execSQL("CREATE TABLE downloadtasks (id INTEGER PRIMARY KEY AUTOINCREMENT, type integer, state integer)");
        user.execSQL("INSERT INTO downloadtasks (type, state) VALUES (1, 2)");
        user.execSQL("CREATE TABLE t_publish (id INTEGER PRIMARY KEY AUTOINCREMENT, type integer, smart_id text, publish_to integer)");
        user.execSQL("CREATE TABLE memories (id text)");
        user.execSQL("CREATE TABLE memoryrelation (id text)");
        // Stamping version 10 makes the upgrade start from this schema.
        user.setVersion(10);
        user.close();
        // An empty gallery.db next to user.db; this test expects the gallery hook to run.
        open(new File(app.getFilesDir(), "u9/gallery.db")).close();
        assertTrue(DbUpgradeChecker.hasDbToUpgrade(app));

        AccountInfo account = new AccountInfo();
        account.setUid("u9");
        account.setNickname("Ann");
        account.setToken("tk9");
        // Saves the account and keeps its uid under sync key 1; after commit, u9 is the account
        // the screen is expected to make current.
        DataCenter.getEntityManager().save(account);
        DataCenter.getSyncManager().setValue(1, "u9");
        DataCenter.getSyncManager().commit();

        UpgradeScreen screen = Robolectric.buildActivity(UpgradeScreen.class).setup().get();
        // Up to 300 rounds of a looper idle and a 10 ms sleep, so work done on other threads can
        // post back and let the screen finish.
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(screen.isFinishing());
        assertTrue(screen.navigated);
        assertTrue(screen.galleryUpgraded);
        assertEquals("u9", DataCenter.getInstance().getAccountId());

        // the restored account's loading thread opens its user.db (version 15) and reads the
        // last selected child
        for (int i = 0; i < 300 && !"c1".equals(DataCenter.getAccountStorage().getCurrentEntityId()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("c1", DataCenter.getAccountStorage().getCurrentEntityId());
        // Opened through UserDatabase, the file reads version 15; the next test opens its file
        // directly and expects 14.
        user = new UserDatabase(app, "u9").getReadableDatabase();
        assertEquals(15, user.getVersion());
        assertTrue(hasColumn(user, "t_publish", "use_quanyi"));
        assertTrue(hasColumn(user, "entities", "wait_publish_count"));
        assertTrue(hasColumn(user, "t_publish", "publish_title"));
        assertTrue(hasColumn(user, "downloadtasks", "download_resource"));
        // Both old memory tables must be gone from sqlite_master, so the count is 0.
        try (Cursor c = user.rawQuery("SELECT count(*) FROM sqlite_master WHERE name IN ('memories', 'memoryrelation')", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        user.close();
    }

    @Test
    public void userDatabaseOlderThanVersion8IsUpgraded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        // user.db as version 7 left it: no t_publish table yet
        File file = new File(app.getFilesDir(), "u7/user.db");
        SQLiteDatabase user = open(file);
        user.execSQL("CREATE TABLE entities (uid text PRIMARY KEY, nickname text, avatarUrl text, type integer, birthdate integer, fanscount integer, updatetime integer, isbanned integer, unpublish integer)");
        user.execSQL("CREATE TABLE userconfig (key integer PRIMARY KEY, value text)");
        user.execSQL("CREATE TABLE entityrelation (id text PRIMARY KEY, entitya text, entityb text, relation_type integer, param_long1 integer, param_long2 integer, param_long3 integer)");
        user.execSQL("CREATE TABLE downloadtasks (id INTEGER PRIMARY KEY AUTOINCREMENT, type integer, state integer)");
        user.execSQL("CREATE TABLE memories (id text)");
        user.execSQL("CREATE TABLE memoryrelation (id text)");
        // Version 7 has no t_publish table, so the upgrade must create t_publish with both its old
        // and its newer columns.
        user.setVersion(7);
        user.close();

        UpgradeScreen screen = Robolectric.buildActivity(UpgradeScreen.class).setup().get();
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(screen.navigated);
        // Opened directly and read-only, so the version shows only what the activity's upgrade
        // left.
        user = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(14, user.getVersion());
        assertTrue(hasColumn(user, "t_publish", "smart_id"));
        assertTrue(hasColumn(user, "t_publish", "publish_title"));
        user.close();
    }

    @Test
    public void kickedOffLoginIsNotRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        AccountInfo account = new AccountInfo();
        account.setUid("u8");
        account.setToken("tk8");
        DataCenter.getEntityManager().save(account);
        DataCenter.getSyncManager().setValue(1, "u8");
        // Key 2 is set to 1 as well as the uid under key 1. The screen still moves on, but it
        // neither runs the gallery hook nor makes u8 the current account.
        DataCenter.getSyncManager().setInt(2, 1);
        DataCenter.getSyncManager().commit();

        UpgradeScreen screen = Robolectric.buildActivity(UpgradeScreen.class).setup().get();
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(screen.navigated);
        assertFalse(screen.galleryUpgraded);
        assertNotEquals("u8", DataCenter.getInstance().getAccountId());
    }
}
