/*
 * Holds one shared album SQLite helper and the five DAOs built on it as static fields, and runs
 * operations that span several tables. init must run before any getter, clearAllTables or
 * deleteAlbums. Until then the fields are null, and those methods throw
 * UninitializedPropertyAccessException naming the missing field. Each init call builds a new
 * helper for the current account, class id and mode, then replaces all five DAOs with ones on that
 * helper, so after init they share one database file. deleteAlbums relies on that sharing to run
 * every per-album delete in a single transaction.
 */
package app.album.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.base.display.AppProperties;
import com.soldelix.tonot.common.core.DataCenter;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class AlbumDatabaseManager {
    /**
     * The only instance, since the constructor is private; its methods work on the static fields,
     * not on per-instance state.
     */
    public static final AlbumDatabaseManager instance = new AlbumDatabaseManager();

    /**
     * Assigned only by init and null until then; every DAO below is constructed on this helper.
     */
    public static AlbumSqliteHelper dataBase;

    /**
     * These are rebuilt together by init and read through the getters, which throw instead of
     * returning null.
     */
    public static AlbumDao albumDao;
    public static AlbumOrderDao albumOrderDao;
    public static AlbumRelationDao albumRelationDao;
    public static PageRelationDao pageRelationDao;
    public static ElementRelationDao elementRelationDao;

    private AlbumDatabaseManager() {

    }

    /**
     * classId and clasMode become the extra key and the flag of AlbumDatabaseContext. Each
     * distinct pair gets its own directory and album.db for the account, so calling init with
     * another pair switches all DAOs to that file.
     */
    public final void init(String classId, boolean clasMode) {
        Intrinsics.checkParameterIsNotNull(classId, "classId");
        AppProperties instance = AppProperties.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProperties.getInstance()");
        Context context = instance.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        DataCenter instance2 = DataCenter.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance2, "DataCenter.getInstance()");
        // The account id picks the user directory. A null account id reaches throwNpe, which
        // throws NullPointerException and leaves all fields as they were.
        String accountId = instance2.getAccountId();
        if (accountId != null) {
            dataBase = new AlbumSqliteHelper(context, accountId, classId, clasMode);
            AlbumSqliteHelper albumSqliteHelper = dataBase;
            // dataBase was assigned just above, so these re-reads of the static field find it set;
            // each else branch would throw naming "dataBase".
            if (albumSqliteHelper != null) {
                albumDao = new AlbumDao(albumSqliteHelper);
                AlbumSqliteHelper albumSqliteHelper2 = dataBase;
                if (albumSqliteHelper2 != null) {
                    albumOrderDao = new AlbumOrderDao(albumSqliteHelper2);
                    AlbumSqliteHelper albumSqliteHelper3 = dataBase;
                    if (albumSqliteHelper3 != null) {
                        albumRelationDao = new AlbumRelationDao(albumSqliteHelper3);
                        AlbumSqliteHelper albumSqliteHelper4 = dataBase;
                        if (albumSqliteHelper4 != null) {
                            pageRelationDao = new PageRelationDao(albumSqliteHelper4);
                            AlbumSqliteHelper albumSqliteHelper5 = dataBase;
                            if (albumSqliteHelper5 != null) {
                                elementRelationDao = new ElementRelationDao(albumSqliteHelper5);
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("dataBase");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("dataBase");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("dataBase");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dataBase");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("dataBase");
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Fails fast with UninitializedPropertyAccessException when init has not run, rather than
     * handing back null.
     */
    public final AlbumDao getAlbumDao() {
        AlbumDao albumDao2 = albumDao;
        if (albumDao2 != null) {
            return albumDao2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("albumDao");
        throw null;
    }

    public final AlbumOrderDao getAlbumOrderDao() {
        AlbumOrderDao albumOrderDao2 = albumOrderDao;
        if (albumOrderDao2 != null) {
            return albumOrderDao2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("albumOrderDao");
        throw null;
    }

    public final AlbumRelationDao getAlbumRelationDao() {
        AlbumRelationDao albumRelationDao2 = albumRelationDao;
        if (albumRelationDao2 != null) {
            return albumRelationDao2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("albumRelationDao");
        throw null;
    }

    public final ElementRelationDao getElementRelationDao() {
        ElementRelationDao elementRelationDao2 = elementRelationDao;
        if (elementRelationDao2 != null) {
            return elementRelationDao2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("elementRelationDao");
        throw null;
    }

    public final PageRelationDao getPageRelationDao() {
        PageRelationDao pageRelationDao2 = pageRelationDao;
        if (pageRelationDao2 != null) {
            return pageRelationDao2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pageRelationDao");
        throw null;
    }

    /**
     * Calls clear() on each DAO in the order album, order, album relation, page relation, element
     * relation. If a DAO is null, the exception is thrown at that point, after the earlier DAOs
     * have already been cleared, because no transaction wraps these calls.
     */
    public final void clearAllTables() {
        AlbumDao albumDao2 = albumDao;
        if (albumDao2 != null) {
            albumDao2.clear();
            AlbumOrderDao albumOrderDao2 = albumOrderDao;
            if (albumOrderDao2 != null) {
                albumOrderDao2.clear();
                AlbumRelationDao albumRelationDao2 = albumRelationDao;
                if (albumRelationDao2 != null) {
                    albumRelationDao2.clear();
                    PageRelationDao pageRelationDao2 = pageRelationDao;
                    if (pageRelationDao2 != null) {
                        pageRelationDao2.clear();
                        ElementRelationDao elementRelationDao2 = elementRelationDao;
                        if (elementRelationDao2 != null) {
                            elementRelationDao2.clear();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("elementRelationDao");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("pageRelationDao");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("albumRelationDao");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("albumOrderDao");
                throw null;
            }
        }else {
            Intrinsics.throwUninitializedPropertyAccessException("albumDao");
            throw null;
        }
    }

    /**
     * For each album id, deletes the t_album row and then its album, page and element relation
     * rows, all inside one transaction. The DAOs reach the database through the same helper on
     * this thread, so their writes join the transaction. If any delete throws, or a DAO is
     * uninitialized, setTransactionSuccessful is skipped and endTransaction rolls back every
     * delete made so far. An empty collection commits an empty transaction, and t_album_order rows
     * are left untouched.
     */
    public final void deleteAlbums(Collection<String> collection) {
        Intrinsics.checkParameterIsNotNull(collection, "albumIds");
        AlbumSqliteHelper albumSqliteHelper = dataBase;
        if (albumSqliteHelper != null) {
            SQLiteDatabase readableDatabase = albumSqliteHelper.getReadableDatabase();
            try {
                SQLiteDatabase sQLiteDatabase = readableDatabase;
                // Starts an IMMEDIATE rather than an exclusive transaction, so other connections
                // can still read while it holds the write lock.
                sQLiteDatabase.beginTransactionNonExclusive();
                for (String str : collection) {
                    AlbumDao albumDao2 = albumDao;
                    if (albumDao2 != null) {
                        albumDao2.deleteAlbum(str);
                        AlbumRelationDao albumRelationDao2 = albumRelationDao;
                        if (albumRelationDao2 != null) {
                            albumRelationDao2.deleteByAlbumId(str);
                            PageRelationDao pageRelationDao2 = pageRelationDao;
                            if (pageRelationDao2 != null) {
                                pageRelationDao2.deleteByAlbum(str);
                                ElementRelationDao elementRelationDao2 = elementRelationDao;
                                if (elementRelationDao2 != null) {
                                    elementRelationDao2.deleteByAlbum(str);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("elementRelationDao");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("pageRelationDao");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("albumRelationDao");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("albumDao");
                        throw null;
                    }
                }
                // Reached only after every id has been processed without an exception; without
                // this call endTransaction would undo all the deletes.
                sQLiteDatabase.setTransactionSuccessful();
            } finally {
                SQLiteDatabase sQLiteDatabase2 = readableDatabase;
                // Runs on every path: it commits when the transaction was marked successful and
                // otherwise rolls back, while any exception keeps propagating.
                sQLiteDatabase2.endTransaction();
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("dataBase");
            throw null;
        }
    }
}
