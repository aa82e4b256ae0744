/*
 * Pages through photos and videos, binding type 0 to a face-aware photo view and type 1 to a video
 * player sized to fit. A full bind via bindItem refreshes a missing or expired remote URL and
 * reports the item type. For videos it also collects face groups on an IO thread and passes the
 * list to OnImageActionListener. A plain convert does the full bind once after setRebind(true) and
 * otherwise only clears the face selection. Payload 1 resizes video views, and any other payload
 * forces a full bind.
 */
package com.soldelix.bizparent.ui.editdetail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.utils.FaceGroupHelper;
import com.soldelix.bizgroup.util.PhotoUrlHelper;
import com.soldelix.bizgroup.model.FaceRelationItem;
import com.soldelix.bizgroup.storage.GroupInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.widget.DrawAvatarPhotoView;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.CryptoUtils;
import com.soldelix.tonot.uibase.widget.VideoPlayerView;

import app.res3.ColorRes;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.base.display.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditDetailImageAdapter extends BaseMultiItemQuickAdapter<FacePhotoItem, EditDetailImageAdapter.SingleHolder> {
    private OnImageActionListener listener;

    private boolean darkBackground;

    /**
     * One-shot flag: the next convert does a full bind and resets it, so only the first row
     * converted after setRebind(true) is fully bound.
     */
    private boolean needsRebind = false;

    private int screenWidth;
    private int maxHeight;

    public EditDetailImageAdapter(List<FacePhotoItem> data) {
        super(data);
        addItemType(0, LayoutRes.item_single_image);
        addItemType(1, LayoutRes.item_edit_video);
        int statusHeight = AppUtils.getStatusBarHeight();
        screenWidth = AppUtils.getScreenWidth();
        // Default video height limit: screen height minus the status bar minus 206dp.
        maxHeight = AppUtils.getScreenHeight() - statusHeight - AppUtils.dp2px(206);
    }

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    public void setDarkBackground(boolean darkBackground) {
        this.darkBackground = darkBackground;
    }

    private void bindItem(SingleHolder helper, FacePhotoItem item) {
        PhotoInfo photoInfo = item.getPhotoInfo();
        if (photoInfo == null) {
            return;
        }
        // Drops any earlier URL refresh for this holder, so only the latest one is tracked.
        disposeQuietly(helper.loadDisposable);
        // For state 1, the URL is refreshed when it is empty or when CryptoUtils reports its
        // urlTime as expired.
        if (photoInfo.getState() == 1) {
            if (!TextUtils.isEmpty(photoInfo.getUrl())) {
                if (CryptoUtils.isExpired(photoInfo.getUrlTime())) {
                    helper.loadDisposable = PhotoUrlHelper.refresh(photoInfo);
                }
            } else {
                helper.loadDisposable = PhotoUrlHelper.refresh(photoInfo);
            }
        }

        if (listener != null) {
            // Fires on every full bind with the photo's type.
            listener.onTypeChanged(photoInfo.getType());
        }

        switch (helper.getItemViewType()) {
            case 0:
                helper.photoView.setImageResource(this.darkBackground ? ColorRes.black : ColorRes.white);
                helper.photoView.setPhotoItem(item, this.darkBackground, 1);
                helper.addOnClickListener(IdRes.photoview);
                helper.photoView.setMaximumScale(4f);
                // Face taps report the face list, the tapped face index and the row's current
                // adapter position.
                helper.photoView.setOnFaceListener((list, faceIndex) -> {
                    if (listener != null) {
                        listener.onFaceSelected(list, helper.photoView, helper.getAdapterPosition(), faceIndex);
                    }
                });
                break;

            case 1:
                helper.playerView.setVideoPath(String.valueOf(photoInfo.getVideoUrl()));
                resizePhoto(helper, photoInfo);
                // Cancels a face query still pending for this holder, so an old result is not
                // delivered after rebinding.
                if (helper.faceDisposable != null) {
                    helper.faceDisposable.dispose();
                }
                helper.faceDisposable = Observable.fromCallable(() -> {
                    List<FaceRelationItem> temp = new ArrayList<>();
                    collectFaces(item, temp);
                    return temp;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(relationItems -> {
                            if (listener != null) {
                                listener.onFaceSelected(relationItems, helper.photoView, helper.getAdapterPosition(), 0);
                            }
                        });
                helper.playerView.restartPlayback();
                break;
        }
    }

    public void setRebind(boolean needRebind) {
        this.needsRebind = needRebind;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void convertPayloads(SingleHolder helper, FacePhotoItem item, List<Object> payloads) {
        if (!CollectionUtils.isEmpty(payloads)) {
            // The first payload must be an Integer, and only it is read.
            int type = (int) payloads.get(0);
            PhotoInfo photoInfo = item.getPhotoInfo();
            if (photoInfo == null) {
                return;
            }
            if (type == 1) {
                // Payload 1 resizes only video items; photos are left as they are.
                if (photoInfo.getType() == 1) {
                    resizePhoto(helper, photoInfo);
                }
            } else {
                bindItem(helper, item);
            }
        }
    }

    /**
     * Landscape media take the screen width less 20dp and scale the height; others, including
     * square ones, take maxHeight and scale the width. Example: 1920x1080 on a 1080px screen with
     * 20dp = 60px gives width 1020 and height 1080 × 1020/1920 = 573 after truncation. The values
     * are written into the existing LayoutParams object.
     */
    private void resizePhoto(SingleHolder helper, PhotoInfo photoInfo) {
        ViewGroup.LayoutParams layoutParams = helper.playerView.getLayoutParams();
        if (photoInfo.getWidth() > photoInfo.getHeight()) {
            layoutParams.width = screenWidth - AppUtils.dp2px(20);
            layoutParams.height = (int) (photoInfo.getHeight() * ((float) layoutParams.width / photoInfo.getWidth()));
        } else {
            layoutParams.height = maxHeight;
            layoutParams.width = (int) (photoInfo.getWidth() * ((float) layoutParams.height / photoInfo.getHeight()));
        }
    }

    /**
     * Holds the views of both layouts plus two disposables that track this row's async URL refresh
     * and face query.
     */
    public class SingleHolder extends BaseViewHolder {

        private DrawAvatarPhotoView photoView;
        private VideoPlayerView playerView;
        private Disposable loadDisposable;
        private Disposable faceDisposable;

        public SingleHolder(View view) {
            super(view);
            photoView = view.findViewById(IdRes.photoview);
            playerView = view.findViewById(IdRes.player_view);
        }
    }

    @Override
    protected void convert(SingleHolder holder, FacePhotoItem item) {
        if (needsRebind) {
            bindItem(holder, item);
            needsRebind = false;
        } else {
            if (holder.getItemViewType() == 0) {
                // Without a rebind, photo rows just clear the selected face and reset the
                // background.
                holder.photoView.selectFace(null);
                holder.photoView.setImageResource(this.darkBackground ? ColorRes.black : ColorRes.white);
            }
        }
    }

    /**
     * Fills temp with the face groups linked to the photo's md5, skipping ids with no group record
     * or that FaceGroupHelper.isInAnyGroup reports. The photo's own group is placed first, and
     * since Collections.sort is stable it stays first among equal types. When the photo's group id
     * is above 0, an entry built with 1 goes to index 0 and one built with 4 goes just before the
     * first type-3 entry, if any. Otherwise only the 4-entry is put first.
     */
    private void collectFaces(FacePhotoItem photoItem, List<FaceRelationItem> temp) {
        GroupDao groupDao = AppDataHub.getInstance().getGroupDao();
        for (Integer id : AppDataHub.getInstance().getRelationDao().listGroupIdsByMd5(photoItem.getPhotoInfo().getMd5())) {
            GroupInfo groupInfo = groupDao.findByGroupId(id.intValue());
            if (groupInfo == null) {
                continue;
            }
            if (FaceGroupHelper.isInAnyGroup(id)) {
                continue;
            }
            if (groupInfo.getGroupId() == photoItem.getGroupId()) {
                temp.add(0, new FaceRelationItem(2, groupInfo.getCoverPath(), id.intValue()));
            } else {
                temp.add(new FaceRelationItem(2, groupInfo.getCoverPath(), id.intValue()));
            }
        }
        Collections.sort(temp, (o1, o2) -> {
            if (o1.getType() > o2.getType()) {
                return 1;
            } else if (o1.getType() < o2.getType()) {
                return -1;
            } else {
                return 0;
            }
        });
        if (photoItem.getGroupId() > 0) {
            temp.add(0, new FaceRelationItem(null, null, 1));
            for (int i = 0; i < temp.size(); i++) {
                if (temp.get(i).getType() == 3) {
                    temp.add(i, new FaceRelationItem(null, null, 4));
                    break;
                }
            }
        } else {
            temp.add(0, new FaceRelationItem(null, null, 4));
        }
    }

    private void disposeQuietly(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewRecycled(SingleHolder holder) {
        super.onViewRecycled(holder);
        // Cancels this row's pending URL refresh when its view is recycled.
        disposeQuietly(holder.loadDisposable);
    }

    public interface OnImageActionListener {
        void onTypeChanged(int type);
        /**
         * mode carries a face index: the tapped face for photos, 0 for videos.
         */
        void onFaceSelected(List<FaceRelationItem> list, DrawAvatarPhotoView photoView, int pos, int mode);
    }
}
