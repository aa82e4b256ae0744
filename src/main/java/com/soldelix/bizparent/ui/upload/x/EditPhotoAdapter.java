/*
 * Shows a grid of photo and video thumbnails built from PhotoInfo entries, and opens a preview
 * when one is tapped. Each cell gets a rounded thumbnail from the shared ImageLoader, plus a play
 * badge when its path is not an image. When a cell is attached, its horizontal margins are set
 * from its span index to give a three-column grid wider outer gutters. At click time the view
 * holder reads the owning adapter's full item list. An image opens the image preview over every
 * item at the tapped position; anything else is routed to the video preview with the screen width.
 */
package com.soldelix.bizparent.ui.upload.x;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.ui.preview.ImgPreviewActivity;
import com.soldelix.tonot.common.utils.MediaUtils;

import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.core.service.image.request.CornerOptions;
import app.image.request.ImageOptions;
import app.base.display.AppUtils;

import me.drakeet.multitype.ItemViewBinder;

import java.util.ArrayList;
import java.util.List;

public class EditPhotoAdapter extends ItemViewBinder<PhotoInfo, EditPhotoAdapter.PhotoViewHolder> {


    /**
     * Converted to pixels once, when the binder is created; if it comes to 20px, column 0 gets
     * left 40 and right 0, column 1 gets 20 on each side, and column 2 gets left 0 and right 40.
     */
    private int itemMargin = AppUtils.dp2px(10.0F);

    @Override
    protected void onViewAttachedToWindow(PhotoViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Applies only under a GridLayoutManager, and only span indices 0 to 2 are changed; any
        // other span keeps the margins it already has.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams layoutParams = ((GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams());
            int spanIndex = layoutParams.getSpanIndex();
            // the outer columns get a double margin on their outer edge
            switch (spanIndex) {
                case 0:
                    layoutParams.leftMargin = itemMargin * 2;
                    layoutParams.rightMargin = 0;
                    break;
                case 1:
                    layoutParams.leftMargin = layoutParams.rightMargin = itemMargin;
                    break;
                case 2:
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = itemMargin * 2;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected PhotoViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new PhotoViewHolder(inflater.inflate(LayoutRes.item_edit_photo, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(PhotoViewHolder holder, PhotoInfo item) {
        // The thumb value is the load tag, a loading drawable shows until it arrives, and a corner
        // transformation of radius 10 is applied to the avatar view.
        ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getThumb());
        builder.setPlaceholderResId(DrawableIds.effect_loading);
        CornerOptions displayOptions = new CornerOptions();
        displayOptions.setRadius(10.0F);
        builder.setTransformation(displayOptions);
        builder.setTarget(holder.avatarView);
        loader.preloadImage(builder.build());
        // The play badge is only updated when the path is non-empty, so a recycled holder keeps
        // the badge visibility of the item it showed before.
        if (!TextUtils.isEmpty(item.getPath())) {
            boolean isImg = MediaUtils.isImageFile(item.getPath());
            holder.playImage.setVisibility(isImg ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onBindViewHolder(PhotoViewHolder holder, PhotoInfo item, List<Object> payloads) {
        // A partial update with payloads rebinds nothing; only a payload-free bind goes through
        // the base binder to a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public PhotoViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(IdRes.avatar);
            bottomImage = itemView.findViewById(IdRes.iv_bottom);
            playImage = itemView.findViewById(IdRes.iv_play);
            avatarView.setOnClickListener(this::onClick);
            // The bottom image is hidden for every cell this binder creates.
            bottomImage.setVisibility(View.GONE);
        }

        private View avatarView;
        private ImageView bottomImage;
        private ImageView playImage;

        private void onClick(View v) {
            // The holder may have no position while it is being removed or laid out, and then the
            // tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            String path = ((PhotoInfo) EditPhotoAdapter.this.getAdapter().getItems().get(getAdapterPosition())).getPath();
            boolean isImg = false;
            // With no path, type 0 counts as an image; with a path, MediaUtils decides from the
            // path alone.
            if (path == null) {
                isImg = ((PhotoInfo) EditPhotoAdapter.this.getAdapter().getItems().get(getAdapterPosition())).getType() == 0;
            } else {
                isImg = MediaUtils.isImageFile(path);
            }
            if (isImg) {
                ArrayList<PhotoFeatureItem> list = new ArrayList<>();
                // Every item is wrapped, videos included, so the preview can page through the
                // whole list; each item is cast to PhotoInfo, so any other item type here throws
                // ClassCastException.
                for (int i = 0; i < EditPhotoAdapter.this.getAdapter().getItems().size(); i++) {
                    PhotoFeatureItem item = new PhotoFeatureItem();
                    item.setPhotoInfo((PhotoInfo) EditPhotoAdapter.this.getAdapter().getItems().get(i));
                    list.add(item);
                }
                Context context = v.getContext();
                Intent intent = ImgPreviewActivity.createIntent(context, getAdapterPosition(),
                        list, -1, ImgPreviewActivity.MODE_DEFAULT);
                context.startActivity(intent);
            } else {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/appcommon/previewVideo").withString("video_url", path)
                        .withInt("width", AppUtils.getScreenWidth()).navigation(v.getContext());
            }
        }
    }
}
