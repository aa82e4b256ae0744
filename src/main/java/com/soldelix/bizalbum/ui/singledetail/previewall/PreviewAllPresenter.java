/*
 * Holds the screen's edit_or_save mode and two table listeners that push changed element relations
 * and pages to the view. onCreate registers both under code 2 when the album storage is open, and
 * onDestroy removes them under the same code. The listeners are built in the constructor and kept
 * in final fields, so the same instances are added and later removed. If the storage is closed at
 * onCreate, nothing is registered and the view gets no live updates.
 */
package com.soldelix.bizalbum.ui.singledetail.previewall;

import app.base.album.storage.AlbumStorage;
import app.base.album.storage.ElementRelationInfo;
import app.base.album.storage.PageInfo;
import app.base.common.core.db.table.DataTable;

import com.soldelix.tonot.uibase.BasePresenter;

public final class PreviewAllPresenter extends BasePresenter<PreviewAllView> {

    /**
     * The mode from the edit_or_save extra; the activity ignores row taps when it is 1.
     */
    private int index;

    private final DataTable.OnDataChangedListener<Long, ElementRelationInfo> elementListener;
    private final DataTable.OnDataChangedListener<Long, PageInfo> pageListener;

    static {
        new Companion();
    }

    public PreviewAllPresenter(PreviewAllView view) {
        super(view);
        this.elementListener = new ElementInfoListener(this);
        this.pageListener = new PageInfoListener(this);
    }

    public final void setIndex(int i) {
        this.index = i;
    }

    public final int getIndex() {
        return this.index;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Removal in onDestroy is guarded by the same check. It only takes effect if the storage
        // is still open at that point.
        if (AlbumStorage.INSTANCE.isOpened()) {
            AlbumStorage.INSTANCE.getElementRelationTable().addListener(2, elementListener);
            AlbumStorage.INSTANCE.getPageTable().addListener(2, pageListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AlbumStorage.INSTANCE.isOpened()) {
            AlbumStorage.INSTANCE.getElementRelationTable().removeListener(2, elementListener);
            AlbumStorage.INSTANCE.getPageTable().removeListener(2, pageListener);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
