/*
 * Binds each media item to a grid cell with a thumbnail, a date, a selection checkbox and, for
 * videos, a duration label. When groupId is -2, thumbnails load through the ImageLoader service.
 * Otherwise they are decoded on an RxJava io thread and set on the main thread, and each holder
 * keeps the Disposable so a rebind or recycle cancels a load still pending. Checkbox clicks toggle
 * membership in the selectedItems list shared with the caller, and taps are reported through
 * OnSelectListener. playingPosition marks the previewed cell, and payload refreshes redraw only
 * the checkbox and that marker.
 */
package com.soldelix.bizparent.ui.unrecognized;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.util.FeatureBitmapHelper;
import com.soldelix.libimage.BaseImageView;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.winom.olog.Logger;

import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.face.cluster.FaceGroupHelper;
import app.imageutil.GroupBitmapUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.base.display.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class UnrecognizedMediaAdapter extends BaseQuickAdapter<PhotoFeatureItem, UnrecognizedMediaAdapter.SingleHolder> {
    private static final String TAG = "UnrecognizedMediaAdapter";

    /**
     * Compared only with -2, which chooses ImageLoader over local decoding.
     */
    private int groupId;
    private OnSelectListener selectListener;

    /**
     * Owned by the caller and changed in place by checkbox clicks, so the caller sees each toggle
     * at once.
     */
    private List<PhotoFeatureItem> selectedItems;

    /**
     * Touches on the whole cell go to a GestureDetector that tells single taps from double taps.
     */
    public class SingleHolder extends BaseViewHolder {

        private BaseImageView avatarView;
        private GestureDetector gestureDetector;
        private Disposable loadDisposable;

        public SingleHolder(View view) {
            super(view);
            avatarView = view.findViewById(IdRes.avatar);
            avatarView.setCornerRadius(AppUtils.dp2px(6.0f));

            GestureDetector.SimpleOnGestureListener listener =  new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true consumes ACTION_DOWN, so the touch listener keeps receiving
                    // the gesture's later events and taps can be detected.
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (selectListener != null) {
                        selectListener.onSelectChanged(getAdapterPosition(), false, true);
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (selectListener != null) {
                        selectListener.onSelectChanged(getAdapterPosition(), false, false);
                    }
                    return true;
                }
            };
            gestureDetector = new GestureDetector(view.getContext(), listener);
            view.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        }
    }

    /**
     * Adapter position of the previewed cell, or -1 for none. The activity sets it.
     */
    private int playingPosition = -1;

    /**
     * 121 000 ms, or 2 min 1 s. Compared with getDuration, which is in milliseconds like the value
     * convert divides by 1000.
     */
    private long maxVideoDuration = 1000 * 121;

    public UnrecognizedMediaAdapter(List<PhotoFeatureItem> data, int groupId, OnSelectListener listener, List<PhotoFeatureItem> selectedItems) {
        super(LayoutRes.item_allmedia, data);
        this.groupId = groupId;
        this.selectListener = listener;
        this.selectedItems = selectedItems;
    }

    /**
     * Runs on the io scheduler. With a file path, it takes the sync frame nearest faceIndex × 1000
     * microseconds, so a faceIndex of 2500 reads near 2.5 s. The frame is scaled to
     * FaceGroupHelper.maxSide and cropped to the face rectangle. Without a path, it decodes the
     * stored thumbnail bytes. An unreadable path returns null, which makes fromCallable signal an
     * error that the video branch of convert logs.
     */
    private Bitmap loadThumbnail(final PhotoFeatureItem item) {
        PhotoInfo photoInfo = item.getPhotoInfo();
        Bitmap bitmap;
        if (!TextUtils.isEmpty(photoInfo.getPath())) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                try {
                    mmr.setDataSource(item.getPhotoInfo().getPath());
                } catch (Exception ex) {
                    Logger.error(TAG, "Invalid Video Path: " + item.getPhotoInfo().getPath());
                    return null;
                }
                bitmap = GroupBitmapUtils.limitBitmapSize(mmr.getFrameAtTime(item.getFaceIndex() * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC),
                        FaceGroupHelper.maxSide);
            } finally {
                // Runs even on the early null return, so the retriever is released on every path.
                MediaUtils.releaseRetriever(mmr);
            }
            return GroupBitmapUtils.cropBitmap(bitmap, item.getFaceInfo().faceRect);
        } else {
            return BitmapFactory.decodeByteArray(photoInfo.getThumbData(), 0, photoInfo.getThumbData().length);
        }

    }

    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    @Override
    protected void convertPayloads(SingleHolder helper, PhotoFeatureItem item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        ImageView count = helper.getView(IdRes.count);
        if (selectedItems.contains(item)) {
            count.setImageResource(DrawableIds.bg_edit_photo_selected);
        } else {
            count.setImageResource(DrawableIds.bg_edit_photo_un_selected);
        }

        if (playingPosition == helper.getAdapterPosition()) {
            helper.setGone(IdRes.iv_bg, true);
            helper.setGone(IdRes.tv_playing, true);
        } else {
            helper.setGone(IdRes.iv_bg, false);
            helper.setGone(IdRes.tv_playing, false);
        }
    }

    @Override
    protected void convert(SingleHolder helper, PhotoFeatureItem item) {
        // Cancels the previous item's load and display and shows the placeholder, so a reused cell
        // never shows the old image or gets a late result.
        disposeTask(helper.loadDisposable);

        ServiceManager.getInstance().get(ImageLoader.class).cancelDisplay(helper.avatarView);
        helper.avatarView.setImageResource(DrawableIds.bg_f8f8f8_round_6);

        ImageView count = helper.getView(IdRes.count);
        TextView textView = helper.getView(IdRes.tv_time);
        if (item.getPhotoInfo().getType() == 1) {
            textView.setVisibility(View.VISIBLE);
            // Milliseconds become whole seconds for formatting, so 83 500 ms shows as "01:23".
            textView.setText(DateUtils.formatElapsedTime(item.getPhotoInfo().getDuration() / 1000L));
            if (groupId == -2) {
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(item.getPhotoInfo().getThumb());
                DisplayOptions2 displayOptions = new DisplayOptions2();
                displayOptions.setRadius(6.0f);
                builder.setTransformation(displayOptions);
                builder.setPlaceholderResId(DrawableIds.bg_f8f8f8_round_6);
                builder.setTarget(helper.avatarView);
                imageLoader.preloadImage(builder.build());
            } else {
                helper.loadDisposable = Observable.fromCallable(() -> loadThumbnail(item))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bitmap -> helper.avatarView.setImageBitmap(bitmap),
                                throwable -> Logger.error(TAG, "Thumbnail load failed: " + throwable));
            }
        } else {
            textView.setVisibility(View.GONE);
            if (groupId == -2) {
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(item.getPhotoInfo().getThumb());
                DisplayOptions2 displayOptions = new DisplayOptions2();
                displayOptions.setRadius(6.0f);
                builder.setTransformation(displayOptions);
                builder.setPlaceholderResId(DrawableIds.bg_f8f8f8_round_6);
                builder.setTarget(helper.avatarView);
                imageLoader.preloadImage(builder.build());
            } else {
                helper.loadDisposable = Observable.fromCallable(() -> FeatureBitmapHelper.cropFaceBitmap(item))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bitmap -> helper.avatarView.setImageBitmap(bitmap));
            }
        }
        helper.setText(IdRes.tv_date, DateUtils2.formatIsoDate(item.getPhotoInfo().getTime()));
        if (selectedItems.contains(item)) {
            count.setImageResource(DrawableIds.bg_edit_photo_selected);
        } else {
            count.setImageResource(DrawableIds.bg_edit_photo_un_selected);
        }

        if (playingPosition == helper.getAdapterPosition()) {
            helper.setGone(IdRes.iv_bg, true);
            helper.setGone(IdRes.tv_playing, true);
        } else {
            helper.setGone(IdRes.iv_bg, false);
            helper.setGone(IdRes.tv_playing, false);
        }
        // Videos longer than maxVideoDuration cannot be checked; a toast is shown instead.
        // Otherwise a click toggles membership, tells the listener with checkSelect true, and
        // refreshes the cell with a payload.
        count.setOnClickListener(v -> {
            // 检查时长是否合法
            if (item.getPhotoInfo().getType() == 1 && item.getPhotoInfo().getDuration() > maxVideoDuration) {
                ToastHelper.getInstance().show(mContext, StringIds.batch_video_max_time);
                return;
            }
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            if (selectListener != null) {
                selectListener.onSelectChanged(helper.getAdapterPosition(), true, false);
            }
            UnrecognizedMediaAdapter.this.notifyItemChanged(helper.getAdapterPosition(), 1);
        });
    }

    /**
     * Accepts null, which a holder has before its first asynchronous load.
     */
    private void disposeTask(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewRecycled(SingleHolder holder) {
        super.onViewRecycled(holder);
        disposeTask(holder.loadDisposable);
    }

    /**
     * checkSelect is true for checkbox toggles and doubleTap for double taps. A single tap passes
     * false for both.
     */
    public interface OnSelectListener {
        void onSelectChanged(int position, boolean checkSelect, boolean doubleTap);
    }
}
