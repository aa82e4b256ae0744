/*
 * Stores and loads AccountInfo rows in the accounts table of CommonDatabase, keyed by uid. Saves
 * go through the inherited insertOrUpdate, while findByUid runs its own one-row query and fills
 * the entity with convertFrom.
 */
package app.cache.common;

import android.database.Cursor;

import app.lib.data.db.store.base.BaseDao;
import app.lib.data.db.store.base.DbConvertException;

public class AccountDao extends BaseDao<String, AccountInfo> {
    public AccountDao(CommonDatabase database) {
        super("accounts", "uid", database);
    }

    @Override
    protected AccountInfo getEntity() {
        return new AccountInfo();
    }

    public void save(AccountInfo entity) {
        // The follow-up call runs only when insertOrUpdate does not return -1.
        if (insertOrUpdate(entity) != -1) {
            com.winom.olog.b.b(AccountDao.class.getSimpleName(), "insert or update account, uid: %s", entity.getUid());
        }
    }

    /**
     * Never returns null: with no matching row it returns a blank AccountInfo whose uid is null.
     */
    public AccountInfo findByUid(String uid) {
        AccountInfo info = new AccountInfo();
        Cursor cursor;
        cursor = getDbHelper().getReadableDatabase().query(getTableName(), null, "uid=?", new String[]{uid}, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                try {
                    info.convertFrom(cursor);
                } catch (DbConvertException e) {
                    com.winom.olog.b.a(AccountDao.class.getSimpleName(), "Convert Exception", e);
                }
            }
        } catch (Throwable t) {
            // On an error the cursor is closed before the rethrow, and any failure from close is
            // added to the original as suppressed.
            try {
                throw t;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }
}
