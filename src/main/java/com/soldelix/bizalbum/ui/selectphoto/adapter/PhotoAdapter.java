/*
 * Shows each PhotoInfo as a grid cell with a thumbnail, a look icon and a description label, and
 * reports taps to the PhotoClickListener given at construction. Each bind asks the ImageLoader
 * service for the thumbnail, targeting the avatar view at a square size of one third of the screen
 * width. The adapter keeps one selected photo, and the description label is shown only on the cell
 * whose item equals it. Clicks read the item from the adapter's current list at the holder's
 * position rather than from a value captured at bind time, so reused holders report the photo they
 * now show.
 */
package com.soldelix.bizalbum.ui.selectphoto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableRes;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.base.display.AppUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.libimage.BaseImageView;
import com.soldelix.tonot.common.utils.CollectionUtils;

import kotlin.jvm.internal.Intrinsics;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class PhotoAdapter extends ItemViewBinder<PhotoInfo, PhotoAdapter.PhotoViewHolder> {
    @NotNull
    private final PhotoClickListener listener;
    /**
     * Changing this does not rebind anything by itself; callers must notify the affected positions
     * (a non-empty payload is enough) for the label visibility to change.
     */
    @Nullable
    private PhotoInfo selectedPhoto;
    /**
     * Computed once when the adapter is created: on a 1080-pixel-wide screen each thumbnail is
     * requested at 360 by 360.
     */
    private int thumbSize = (AppUtils.getScreenWidth() / 3);

    public interface PhotoClickListener {
        void onAvatarClick(@NotNull PhotoInfo photoInfo);

        void onLookClick(@NotNull PhotoInfo photoInfo);
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private BaseImageView avatarView;
        @NotNull
        private ImageView lookView;
        @NotNull
        private TextView descView;

        public PhotoViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = this.itemView.findViewById(ResId.avatar);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.avatar)");
            this.avatarView = (BaseImageView) findViewById;
            View findViewById2 = this.itemView.findViewById(ResId.iv_look);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.id.iv_look)");
            this.lookView = (ImageView) findViewById2;
            View findViewById3 = this.itemView.findViewById(ResId.tv_desc);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "itemView.findViewById(R.id.tv_desc)");
            this.descView = (TextView) findViewById3;
            this.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A holder with no adapter position (RecyclerView.NO_POSITION, -1), for
                    // example one being removed, ignores the tap instead of indexing the list with
                    // -1.
                    if (PhotoViewHolder.this.getAdapterPosition() != -1) {
                        MultiTypeAdapter adapter = PhotoAdapter.this.getAdapter();
                        Intrinsics.checkExpressionValueIsNotNull(adapter, "adapter");
                        Object obj = adapter.getItems().get(PhotoViewHolder.this.getAdapterPosition());
                        // The MultiTypeAdapter items list can hold types other than PhotoInfo, so
                        // the entry at this position is type-checked before it is reported.
                        if (obj instanceof PhotoInfo) {
                            PhotoAdapter.this.getListener().onAvatarClick((PhotoInfo) obj);
                        }
                    }
                }
            });
            this.lookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Same position lookup and type check as the avatar tap, reported through
                    // onLookClick instead.
                    if (PhotoViewHolder.this.getAdapterPosition() != -1) {
                        MultiTypeAdapter adapter = PhotoAdapter.this.getAdapter();
                        Intrinsics.checkExpressionValueIsNotNull(adapter, "adapter");
                        Object obj = adapter.getItems().get(PhotoViewHolder.this.getAdapterPosition());
                        if (obj instanceof PhotoInfo) {
                            PhotoAdapter.this.getListener().onLookClick((PhotoInfo) obj);
                        }
                    }
                }
            });
        }

        @NotNull
        public final BaseImageView getAvatarView() {
            return this.avatarView;
        }

        @NotNull
        public final TextView getDescView() {
            return this.descView;
        }
    }

    public PhotoAdapter(@NotNull PhotoClickListener photoClickListener) {
        // The listener is required and fixed for the adapter's lifetime; every holder reaches it
        // through getListener.
        Intrinsics.checkParameterIsNotNull(photoClickListener, "mListener");
        this.listener = photoClickListener;
    }

    @NotNull
    public final PhotoClickListener getListener() {
        return this.listener;
    }

    @Nullable
    public final PhotoInfo getSelectedPhoto() {
        return this.selectedPhoto;
    }

    public final void setSelectedPhoto(@Nullable PhotoInfo photoInfo) {
        this.selectedPhoto = photoInfo;
    }

    @Override
    protected PhotoViewHolder onCreateViewHolder(@NotNull LayoutInflater layoutInflater, @NotNull ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View inflate = layoutInflater.inflate(LayoutIds.item_select_photo, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "inflater.inflate(R.layou\u2026ect_photo, parent, false)");
        return new PhotoViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NotNull PhotoViewHolder photoViewHolder, @NotNull PhotoInfo photoInfo) {
        Intrinsics.checkParameterIsNotNull(photoViewHolder, "holder");
        Intrinsics.checkParameterIsNotNull(photoInfo, "item");
        // The loader is fetched from ServiceManager on each bind; the request carries the avatar
        // view as its target and the thumb value as its tag, with the rounded placeholder drawable
        // and FIT_CENTER scaling inside the square thumbSize box.
        ImageLoader imageLoader = (ImageLoader) ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(photoInfo.getThumb());
        builder.setPlaceholderResId(DrawableRes.bg_f8f8f8_round_10);
        builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        builder.setTargetHeight(this.thumbSize);
        builder.setTargetWidth(this.thumbSize);
        builder.setTarget(photoViewHolder.getAvatarView());
        imageLoader.preloadImage(builder.build());
        // Visibility 0 is View.VISIBLE and 8 is View.GONE; Intrinsics.areEqual compares with
        // equals, so a null selectedPhoto hides the label on every cell.
        photoViewHolder.getDescView().setVisibility(Intrinsics.areEqual(this.selectedPhoto, photoInfo) ? 0 : 8);
    }

    @Override
    protected void onBindViewHolder(@NotNull PhotoViewHolder photoViewHolder, @NotNull PhotoInfo photoInfo, @NotNull List<Object> list) {
        Intrinsics.checkParameterIsNotNull(photoViewHolder, "holder");
        Intrinsics.checkParameterIsNotNull(photoInfo, "item");
        Intrinsics.checkParameterIsNotNull(list, "payloads");
        // The superclass handling runs first; only when payloads are present is the label
        // visibility applied again, so a payload notify after setSelectedPhoto refreshes the
        // selection mark.
        super.onBindViewHolder(photoViewHolder, photoInfo, list);
        if (!CollectionUtils.isEmpty(list)) {
            photoViewHolder.getDescView().setVisibility(Intrinsics.areEqual(this.selectedPhoto, photoInfo) ? 0 : 8);
        }
    }
}
