package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.common.base.Suppliers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store ("media") for the host and the tests: Robolectric's FakeMediaProvider
 * holds the entries, except that a delete with a selection removes each entry it selects and
 * answers how many, 0 for none, as a phone's store does. The fake reads every delete as one of a
 * single entry's uri, so a selection on a collection (MediaUtils.deleteFromMediaStore's
 * "_data=?" on MediaStore.Files) never matches and it throws SecurityException. The entries are
 * a database on the device's storage (media.db in Robolectric's temporary directory), as a phone's
 * media provider keeps them, where the fake keeps them in memory: a kept device (KeptDevice) still
 * has them on its next start.
 */
public class DeviceMediaStore extends ContentProvider {
    private final FakeMediaProvider store = new FakeMediaProvider();

    @Override
    public boolean onCreate() {
        store.attachInfo(getContext(), null);
        File file = RuntimeEnvironment.getTempDirectory().getBasePath().resolve("media.db").toFile();
        ReflectionHelpers.setField(store, "dbSupplier", Suppliers.memoize(() -> {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (db.getVersion() == 0) {
                db.execSQL(ReflectionHelpers.callStaticMethod(FakeMediaProvider.class, "createTableStatement"));
                db.setVersion(1);
            }
            return db;
        }));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return store.query(uri, projection, selection, args, order);
    }

    @Override
    public String getType(Uri uri) {
        return store.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return store.insert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return store.update(uri, values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (selection == null) {
            return store.delete(uri, null, null);
        }
        int deleted = 0;
        try (Cursor entries = store.query(uri, new String[]{"_id"}, selection, args, null)) {
            while (entries.moveToNext()) {
                deleted += store.delete(ContentUris.withAppendedId(uri, entries.getLong(0)), null, null);
            }
        }
        return deleted;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return store.openFile(uri, mode);
    }
}
