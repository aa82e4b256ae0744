/*
 * Builds the photo items for the single-image screen on an IO thread and hands them to the view on
 * the main thread, then keeps the view current through two storage change listeners. loadItems
 * pairs each incoming item with the group relations found by its photo MD5 and keeps the built
 * list in photoItems. The photo listener later searches that list to find the row to refresh. Both
 * listeners are registered in onCreate and removed in onDestroy under the same key 2, so updates
 * only flow between those two calls.
 */
package com.soldelix.bizparent.ui.single;

import android.annotation.SuppressLint;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.tonot.uibase.BasePresenter;

import app.lib.data.db.store.base.BaseDao;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupRelationDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SingleImagePresenter extends BasePresenter<SingleImageView> {
    private GroupRelationDao faceManager = AppDataHub.getInstance().getRelationDao();
    private PhotoDao photoManager = StorageManager.getInstance().getPhotoDao();

    /**
     * Assigned on the IO thread by loadItems and read by photoListener. It stays null until the
     * first load starts, and each later load replaces it with a new list rather than clearing the
     * old one.
     */
    private List<FacePhotoItem> photoItems;

    @SuppressLint("CheckResult")
    public SingleImagePresenter(SingleImageView view) {
        super(view);
    }

    @SuppressLint("CheckResult")
    public void loadItems(final List<PhotoFeatureItem> itemsAll) {
        Observable.fromCallable(new Callable<List<FacePhotoItem>>() {

            @Override
            public List<FacePhotoItem> call() throws Exception {
                // The field points at the new list before the loop fills it, so while the load
                // runs it can hold only some of the items.
                photoItems = new ArrayList<>();
                for (final PhotoFeatureItem item : itemsAll) {
                    final FacePhotoItem photoItem = new FacePhotoItem();
                    // Relations and photo info are attached only for a photo that has an MD5, and
                    // the relations are looked up by that hash.
                    if (item.getPhotoInfo().getMd5() != null) {
                        photoItem.setRelations(faceManager.listByMd5(item.getPhotoInfo().getMd5()));
                        photoItem.setPhotoInfo(item.getPhotoInfo());
                    }
                    final PhotoFeatureItem info = item;
                    // An item with its own face info is kept whole as the feature item, and its
                    // relations are then not used for face data.
                    if (info.getFaceInfo() != null) {
                        photoItem.setFeatureItem(info);
                    } else {
                        // Without own face info, the face data comes from the first relation
                        if (!photoItem.getRelations().isEmpty()) {
                            GroupRelationInfo groupRelationInfo = photoItem.getRelations().get(0);
                            photoItem.setFaceInfo(groupRelationInfo.getFaceInfo());
                        }
                    }
                    photoItems.add(photoItem);
                }
                return photoItems;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(facePhotoItems -> {
            // The result arrives later on the main thread, so the view is checked before the list
            // is shown.
            if (view != null) {
                view.showPhotos(facePhotoItems);
            }
        }, throwable -> {
            // A failed load leaves the view as it is.
        });
    }

    /**
     * Looks up the changed relation by id on the thread that reports the change, then shows it on
     * the main thread. A missing record or a null view skips the update, and the type and flag
     * arguments are not used.
     */
    private BaseDao.ChangeListener<Long, GroupRelationInfo> faceListener = new BaseDao.ChangeListener<Long, GroupRelationInfo>() {
        @Override
        public void onChanged(int type, final Long id, int flag) {
            final GroupRelationInfo info = faceManager.findById(id);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (view != null && info != null) {
                        view.showFaceInfo(info);
                    }
                }
            });
        }
    };

    /**
     * Reloads the changed photo by MD5 and finds the first loaded item whose photo info equals it.
     * It swaps the fresh object into that item and asks the view to redraw that position. Because
     * of the break, only the first match is refreshed.
     */
    private BaseDao.ChangeListener<String, PhotoInfo> photoListener = new BaseDao.ChangeListener<String, PhotoInfo>() {
        @Override
        public void onChanged(int type, String md5, int flag) {
            PhotoInfo info = photoManager.findByMd5(md5);
            if (info == null) {
                return;
            }
            // Nothing has been loaded yet, so there is no item to refresh.
            if (photoItems == null) {
                return;
            }
            for (int i = 0; i < photoItems.size(); i++) {
                if (info.equals(photoItems.get(i).getPhotoInfo())) {
                    photoItems.get(i).setPhotoInfo(info);
                    // The loop index is copied into a final local so the Runnable can capture it.
                    final int index = i;
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.refreshItem(index);
                            }
                        }
                    });
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Both DAOs take key 2 here, and onDestroy must remove the same listener objects under the
        // same key.
        faceManager.addListener(2, faceListener);
        photoManager.addListener(2, photoListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        faceManager.removeListener(2, faceListener);
        photoManager.removeListener(2, photoListener);
    }
}
