/*
 * Keeps the selected photos in a `MutableLiveData` whose list is edited in place and then
 * re-posted, so `getSelectedPhotos` reflects edits at once while observers run later on the main
 * thread. `loadGroupPhotos` reads the group's relations and photos on an io thread and sorts them
 * by time. It inserts a date header before each new day and hands the rows to the view on the main
 * thread, or calls `hideLoading` on failure.
 */
package com.soldelix.bizgroup.ui.select;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.soldelix.bizgroup.model.EditDateItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationDao;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.BasePresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectGroupPhotoPresenter extends BasePresenter<SelectGroupPhotoView> {

    private GroupRelationDao groupStorage;
    private PhotoDao photoStorage;

    private int groupId;

    /**
     * 已选择的照片
     */
    private MutableLiveData<List<PhotoFeatureItem>> selectedPhotos;

    /**
     * The selection starts as an empty list, so `getSelectedPhotos` is non-null from construction.
     */
    public SelectGroupPhotoPresenter(SelectGroupPhotoView view) {
        super(view);
        selectedPhotos = new MutableLiveData<>();
        selectedPhotos.setValue(new ArrayList<>());
        groupStorage = StorageManager.getInstance().getGroupRelationDao();
        photoStorage = StorageManager.getInstance().getPhotoDao();
    }

    /**
     * Null photos and photos already present (by `equals`) are ignored. The list stays in
     * ascending `getTime` order: the new photo goes before the first entry whose time is at least
     * its own. With times [10, 20, 30], a new 20 lands at index 1, and a new 40 is appended.
     */
    public void selectPhoto(PhotoFeatureItem photo) {
        if (photo == null || selectedPhotos.getValue() == null) {
            return;
        }
        List<PhotoFeatureItem> photos = selectedPhotos.getValue();
        if (photos.contains(photo)) {
            return;
        }
        boolean notLarge = false;
        for (int i = 0; i < photos.size(); i++) {
            if (photo.getTime() <= photos.get(i).getTime()) {
                photos.add(i, photo);
                notLarge = true;
                break;
            }
        }
        if (!notLarge) {
            photos.add(photo);
        }
        selectedPhotos.postValue(photos);
    }

    /**
     * Appends without sorting or removing duplicates; callers sort beforehand when order matters.
     */
    public void addSelectedPhotos(List<PhotoFeatureItem> photoInfos) {
        if (photoInfos != null) {
            List<PhotoFeatureItem> tempList = selectedPhotos.getValue();
            tempList.addAll(photoInfos);
            selectedPhotos.postValue(tempList);
        }
    }

    /**
     * Replaces the list object once the post runs. Until then, `getSelectedPhotos` still returns
     * the previous list. A null list is ignored.
     */
    public void setSelectedPhotos(List<PhotoFeatureItem> photos) {
        if (photos != null) {
            selectedPhotos.postValue(photos);
        }
    }

    public List<PhotoFeatureItem> getSelectedPhotos() {
        return selectedPhotos.getValue();
    }

    public LiveData<List<PhotoFeatureItem>> getPhotosLiveData() {
        return selectedPhotos;
    }

    /**
     * Removes by `equals`. A photo that is not present leaves the list unchanged, but the list is
     * still re-posted.
     */
    public void deselectPhoto(PhotoFeatureItem photo) {
        List<PhotoFeatureItem> photos = selectedPhotos.getValue();
        photos.remove(photo);
        selectedPhotos.postValue(photos);
    }

    @SuppressLint("CheckResult")
    public void loadGroupPhotos(int groupId, String type) {
        this.groupId = groupId;
        // Photos whose relation has no matching record for the MD5 with type 0 are skipped.
        Observable.fromCallable(() -> {
            List<PhotoFeatureItem> photoFromGroup = new ArrayList<>();
            List<GroupRelationInfo> relationInfos = groupStorage.listByGroupOrClass(this.groupId);
            for (GroupRelationInfo relationInfo : relationInfos) {
                PhotoInfo photoInfo = photoStorage.findByMd5AndType(relationInfo.getMd5(), 0);
                if (photoInfo != null) {
                    PhotoFeatureItem item = new PhotoFeatureItem();
                    item.setPhotoInfo(photoInfo);
                    item.copyFromGroupRelationInfo(relationInfo);
                    photoFromGroup.add(item);
                }
            }

            // With a type given, photos run oldest first; without one, newest first.
            if (!TextUtils.isEmpty(type)) {
                Collections.sort(photoFromGroup, (o1, o2) -> Long.compare(o1.getPhotoInfo().getTime(), o2.getPhotoInfo().getTime()));
            } else {
                Collections.sort(photoFromGroup, (o1, o2) -> Long.compare(o2.getPhotoInfo().getTime(), o1.getPhotoInfo().getTime()));
            }

            List<Object> items = new ArrayList<>();
            long lastDate = 0;
            // Same-day photos are contiguous after sorting, so each day gets one header. Photos
            // from 09:00 and 15:00 on one day and one from the next day become [header, photo,
            // photo, header, photo]. Because `lastDate` starts at 0, the first photo gets a header
            // unless it falls on the same day as timestamp 0.
            for (PhotoFeatureItem photoInfo : photoFromGroup) {
                long time = photoInfo.getPhotoInfo().getTime();
                if (!DateUtils2.isSameDay(lastDate, time)) {
                    // 加个时间戳
                    EditDateItem editDateItem = new EditDateItem();
                    editDateItem.setTimeStamp(time);
                    // 该天内有已选照片则标记为选中
                    for (PhotoFeatureItem selectedPhoto : getSelectedPhotos()) {
                        if (DateUtils2.isSameDay(time, selectedPhoto.getTime())) {
                            editDateItem.setSelected(true);
                            break;
                        }
                    }
                    items.add(editDateItem);
                    lastDate = time;
                }
                items.add(photoInfo);
            }
            return items;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(list -> {
            if (view != null) {
                view.showPhotos(list);
            }
        }, throwable -> {
            // Errors are not reported further; the view is only told to stop loading.
            if (view != null) {
                view.hideLoading();
            }
        });
    }
}
