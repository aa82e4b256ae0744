/*
 * Pages through photos and videos one item at a time. View type 0 binds the photo into a zoomable
 * photo view that reports faces, and view type 1 binds a video player sized to the screen. Before
 * either, a photo in state 1 with an empty or expired URL gets a URL refresh, and the listener is
 * told the photo's type. For videos, the face list is built on an IO thread from the relation and
 * group tables and delivered on the main thread through onFacesLoaded. Each holder keeps its jobs'
 * disposables so that a rebind can cancel them and recycling cancels the URL refresh.
 */
package com.soldelix.bizparent.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.model.FaceRelationItem;
import com.soldelix.bizgroup.storage.GroupInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.utils.FaceGroupHelper;
import com.soldelix.bizgroup.util.PhotoUrlHelper;
import com.soldelix.bizgroup.widget.DrawAvatarPhotoView;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.tonot.common.utils.CryptoUtils;
import com.soldelix.tonot.uibase.widget.VideoPlayerView;

import app.lib.module.LayoutIds;
import app.lib.module.ViewIds;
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

public class SingleImageAdapter extends BaseMultiItemQuickAdapter<FacePhotoItem, SingleImageAdapter.SingleHolder> {

    /**
     * This is the tallest a portrait video may be: the screen height minus 300dp, computed once in
     * the constructor.
     */
    private int maxVideoHeight;
    private int screenWidth;
    private ItemActionListener listener;
    /**
     * This value is handed to the photo view on each photo bind, so a change reaches only rows
     * bound afterwards.
     */
    private boolean selectable;

    public SingleImageAdapter(List<FacePhotoItem> data) {
        super(data);
        addItemType(0, LayoutIds.item_single_image);
        addItemType(1, LayoutIds.item_single_video);
        screenWidth = AppUtils.getScreenWidth();
        maxVideoHeight = AppUtils.getScreenHeight() - AppUtils.dp2px(300);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(SingleHolder helper, FacePhotoItem item) {
        final PhotoInfo photoInfo = item.getPhotoInfo();
        if (photoInfo == null) {
            return;
        }
        // A reused holder first drops the pending URL refresh of the item it showed before, so
        // that refresh cannot outlive the binding.
        disposeQuietly(helper.photoDisposable);
        // Only photos in state 1 get a refresh. The returned disposable is stored on the holder so
        // the next bind or onViewRecycled can cancel it.
        if (photoInfo.getState() == 1) {
            // URL 为空或已过期时重新获取
            if (TextUtils.isEmpty(photoInfo.getUrl())) {
                helper.photoDisposable = PhotoUrlHelper.refresh(photoInfo);
            } else if (CryptoUtils.isExpired(photoInfo.getUrlTime())) {
                helper.photoDisposable = PhotoUrlHelper.refresh(photoInfo);
            }
        }

        // This runs on every bind with the bound photo's type, before the view-type branch, for
        // both photos and videos.
        if (listener != null) {
            listener.onTypeChanged(photoInfo.getType());
        }
        switch (helper.getItemViewType()) {
            case 0:
                helper.photoView.setPhotoItem(item, selectable, 0);
                helper.addOnClickListener(ViewIds.photoview);
                helper.photoView.setMaximumScale(4F);
                // Photos report faces through the photo view's own callback. The adapter position
                // is read when the callback fires, so it is the holder's position at that time
                // rather than at bind time.
                helper.photoView.setOnFaceListener((faces, selectIndex) -> {
                    if (listener != null) {
                        listener.onFacesLoaded(faces, helper.photoView, helper.getAdapterPosition(), selectIndex);
                    }
                });
                break;
            case 1:
                helper.videoView.setVideoPath(String.valueOf(photoInfo.getVideoUrl()));
                ViewGroup.LayoutParams lp = helper.videoView.getLayoutParams();
                // Landscape videos take the screen width minus 20dp and scale the height by the
                // same ratio. For example, with lp.width 1020, a 1920x1080 video gives
                // 1080*1020/1920 = 573.75, truncated to 573. Portrait and square videos take
                // maxVideoHeight and scale the width. For example, with a height of 1500, a
                // 1080x1920 video gives 843.
                if (photoInfo.getWidth() > photoInfo.getHeight()) {
                    lp.width = screenWidth - AppUtils.dp2px(20);
                    lp.height = (int) ((float) photoInfo.getHeight() * (float) (lp.width / (float) photoInfo.getWidth()));
                } else {
                    lp.height = maxVideoHeight;
                    lp.width = (int) ((float) photoInfo.getWidth() * (float) (lp.height / (float) photoInfo.getHeight()));
                }
                helper.videoView.restartPlayback();
                // The holder's previous face query is disposed before a new one starts, so a
                // result for the earlier item is never delivered for this binding.
                if (null != helper.faceDisposable) {
                    helper.faceDisposable.dispose();
                }
                // loadFaces reads the DAOs, so it runs on the IO scheduler. The result goes to the
                // listener on the main thread with select index 0.
                helper.faceDisposable = Observable.fromCallable(() -> {
                    List<FaceRelationItem> faces = new ArrayList<>();
                    loadFaces(item, faces);
                    return faces;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(faces -> {
                            if (listener != null) {
                                listener.onFacesLoaded(faces, helper.photoView, helper.getAdapterPosition(), 0);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Builds the face strip for one photo. Each group id linked to the photo's md5 that has a
     * stored group and is not in any group according to FaceGroupHelper becomes an entry from the
     * group's cover path and id, with the item's own group put first. After sorting by type,
     * marker entries are added. A positive group id adds one at index 0 and another just before
     * the first type-3 entry, and otherwise only one marker is added at index 0.
     */
    private void loadFaces(FacePhotoItem item, List<FaceRelationItem> faceList) {
        GroupDao groupDao = AppDataHub.getInstance().getGroupDao();
        for (Integer faceId : AppDataHub.getInstance().getRelationDao().listGroupIdsByMd5(item.getPhotoInfo().getMd5())) {
            GroupInfo groupInfo = groupDao.findByGroupId(faceId);
            if (groupInfo != null && !FaceGroupHelper.isInAnyGroup(faceId)) {
                if (groupInfo.getGroupId() == item.getGroupId()) {
                    faceList.add(0, new FaceRelationItem(2, groupInfo.getCoverPath(), faceId));
                } else {
                    faceList.add(new FaceRelationItem(2, groupInfo.getCoverPath(), faceId));
                }
            }
        }

        // 按类型升序排列
        Collections.sort(faceList, (p1, p2) -> {
            if (p1.getType() > p2.getType()) {
                return 1;
            } else if (p1.getType() < p2.getType()) {
                return -1;
            }
            return 0;
        });

        if (item.getGroupId() > 0) {
            faceList.add(0, new FaceRelationItem(null, null, 1));
            for (int i = 0; i < faceList.size(); i++) {
                if (faceList.get(i).getType() == 3) {
                    // The return is required because the insert shifts the type-3 entry to i+1,
                    // and continuing the loop would find it again and insert forever. If no type-3
                    // entry exists, no marker is added.
                    faceList.add(i, new FaceRelationItem(null, null, 4));
                    return;
                }
            }
        } else {
            faceList.add(0, new FaceRelationItem(null, null, 4));
        }
    }

    private void disposeQuietly(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * The disposables tie background work to the holder rather than to the item, which lets a
     * later bind cancel the work of the item shown before.
     */
    public class SingleHolder extends BaseViewHolder {
        private DrawAvatarPhotoView photoView;
        private VideoPlayerView videoView;
        private Disposable photoDisposable;
        private Disposable faceDisposable;

        public SingleHolder(View view) {
            super(view);
            photoView = view.findViewById(ViewIds.photoview);
            videoView = view.findViewById(ViewIds.player_view);
        }
    }

    /**
     * Recycling cancels only the URL refresh. A face query still running on a video holder is
     * cancelled at that holder's next video bind.
     */
    @Override
    public void onViewRecycled(SingleHolder holder) {
        super.onViewRecycled(holder);
        disposeQuietly(holder.photoDisposable);
    }

    /**
     * These are callbacks to the hosting screen. One delivers faces with the photo view, adapter
     * position and preselected index, and the other delivers the media type of each bound photo.
     */
    public interface ItemActionListener {
        void onFacesLoaded(List<FaceRelationItem> faces, DrawAvatarPhotoView drawAvatarPhotoView, int position, int selectIndex);
        void onTypeChanged(int type);
    }
}
