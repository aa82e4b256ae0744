/*
 * Grid adapter that fills each square cell with a face crop of one PhotoFeatureItem, loaded on an
 * io thread and applied on the main thread. Each holder keeps the Disposable of its pending load,
 * and convert and onViewRecycled dispose it so a late result is not delivered to a reused cell.
 * Type 1 photos are read from video frames or stored thumbnail bytes, and other types go through
 * FeatureBitmapHelper. A null bitmap leaves the placeholder in place.
 */
package com.soldelix.bizparent.ui.grouperror;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.util.FeatureBitmapHelper;
import com.soldelix.libimage.BaseImageView;

import app.base.display.AppUtils;
import app.imageutil.GroupBitmapUtils;
import app.face.cluster.FaceGroupHelper;
import app.res3.DrawableIds;
import app.lib.group.LayoutIds;
import app.lib.group.ViewIds;
import app.service.ServiceManager;
import app.image.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GroupErrorAdapter extends BaseQuickAdapter<PhotoFeatureItem, GroupErrorAdapter.SingleHolder> {
    private static final String TAG = "GroupErrorAdapter";
    private int itemSize;

    public GroupErrorAdapter(List<PhotoFeatureItem> data) {
        super(LayoutIds.group_error_item, data);
        // Three cells share the screen width minus 56dp: at 1080px wide and density 3, (1080 -
        // 168) / 3 = 304px per side.
        itemSize = (AppUtils.getScreenWidth() - AppUtils.dp2px(56.0F)) / 3;
    }

    @Override
    protected void convert(SingleHolder holder, PhotoFeatureItem item) {
        // A recycled holder may still be loading or displaying an earlier item, so both are
        // cancelled before the placeholder is set.
        cancelTask(holder.disposable);
        ServiceManager.getInstance().get(ImageLoader.class).cancelDisplay(holder.imageView);
        holder.imageView.setImageResource(DrawableIds.bg_fafafa_round_10);
        // Type 1 goes through loadThumbnail, which reads a frame with MediaMetadataRetriever.
        // Other types use FeatureBitmapHelper.
        if (item.getPhotoInfo().getType() == 1) {
            holder.disposable = Observable.fromCallable(() -> {
                Bitmap bitmap = loadThumbnail(item);
                if (bitmap == null) {
                    // RxJava 2 does not allow a callable to return null, so true marks the
                    // no-bitmap case and the subscriber ignores anything that is not a Bitmap.
                    return true;
                }
                return bitmap;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                if (data instanceof Bitmap) {
                    holder.imageView.setImageBitmap((Bitmap) data);
                }
            }, throwable -> com.winom.olog.b_2.b(TAG, "Thumbnail load failed: " + throwable));
        } else {
            holder.disposable = Observable.fromCallable(() -> {
                Object bitmap = FeatureBitmapHelper.cropFaceBitmap(item);
                if (bitmap == null) {
                    return true;
                }
                return bitmap;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                if (data instanceof Bitmap) {
                    holder.imageView.setImageBitmap((Bitmap) data);
                }
            });
        }
        // The cast requires the image view to be the item root laid out by a GridLayoutManager;
        // width and height both become itemSize.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = itemSize;
    }

    private Bitmap loadThumbnail(PhotoFeatureItem item) {
        PhotoInfo photoInfo = item.getPhotoInfo();
        // Without a path, the stored thumbnail bytes are decoded instead, which needs getThumbData
        // to be non-null.
        if (TextUtils.isEmpty(photoInfo.getPath())) {
            return BitmapFactory.decodeByteArray(photoInfo.getThumbData(), 0, photoInfo.getThumbData().length);
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                // A bad path is logged and gives no thumbnail.
                retriever.setDataSource(item.getPhotoInfo().getPath());
            } catch (Exception e) {
                com.winom.olog.b_2.b(TAG, "Invalid Video Path: " + item.getPhotoInfo().getPath());
                return null;
            }

            // getFrameAtTime takes microseconds, so faceIndex is read as milliseconds: 2500 asks
            // for the sync frame nearest 2.5 s. The frame is limited to FaceGroupHelper.maxSide
            // before it is cropped to faceRect.
            Bitmap bmp = GroupBitmapUtils.cropBitmap(
                    GroupBitmapUtils.limitBitmapSize(retriever.getFrameAtTime(item.getFaceIndex() * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC),
                            FaceGroupHelper.maxSide), item.getFaceInfo().faceRect);
            return bmp;
        } finally {
            // Runs on every exit, including the early null return for a bad path.
            com.soldelix.tonot.common.utils.MediaUtils.releaseRetriever(retriever);
        }
    }

    @Override
    public void onViewRecycled(SingleHolder holder) {
        super.onViewRecycled(holder);
        // Stops the pending load for a holder leaving the screen.
        cancelTask(holder.disposable);
    }

    /**
     * 取消异步任务
     */
    private void cancelTask(Disposable disposable) {
        // Null before a holder's first bind; disposing a task that has already finished has no
        // effect.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public class SingleHolder extends BaseViewHolder {
        private BaseImageView imageView;
        private Disposable disposable;

        public SingleHolder(View view) {
            super(view);
            imageView = (BaseImageView) view.findViewById(ViewIds.avatar);
            imageView.setCornerRadius(AppUtils.dp2px(10.0F));
        }
    }
}
