/*
 * Lists SingleDetailItem rows in the item_single_detail layout with BaseQuickAdapter, each row
 * showing only an avatar image drawn by AlbumItemViews.loadDetails from the item. Full binds go
 * through convert, while binds with payloads go through convertPayloads and redraw the avatar only
 * for payload 0.
 */
package com.soldelix.bizalbum.ui.singledetail;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.libimage.BaseImageView;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.album.ui.AlbumItemViews;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class SingleDetailAdapter extends BaseQuickAdapter<SingleDetailItem, BaseViewHolder> {
    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SingleDetailAdapter(@NotNull List<? extends SingleDetailItem> list) {
        // The given list becomes the adapter's data, bound against the item_single_detail layout.
        super(LayoutIds.item_single_detail, (List<SingleDetailItem>) list);
        Intrinsics.checkParameterIsNotNull(list, "mData");
    }

    private final void bindAvatar(BaseViewHolder baseViewHolder, SingleDetailItem singleDetailItem) {
        BaseImageView view = (BaseImageView) baseViewHolder.getView(ResId.avatar);
        // Clearing the bitmap first keeps a recycled row from showing the previous item's image,
        // and a row whose item has no PageInfo stays blank.
        view.setImageBitmap(null);
        if (singleDetailItem.getPageInfo() != null) {
            AlbumItemViews instance = AlbumItemViews.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(view, "avatar");
            // the second argument is left to its default value
            instance.loadDetails(view, null, singleDetailItem);
        }
    }

    @Override
    protected void convert(@Nullable BaseViewHolder baseViewHolder, @NotNull SingleDetailItem singleDetailItem) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(singleDetailItem, "item");
        bindAvatar(baseViewHolder, singleDetailItem);
    }

    @Override
    protected void convertPayloads(@Nullable BaseViewHolder baseViewHolder, @NotNull SingleDetailItem singleDetailItem, @NotNull List<Object> list) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(singleDetailItem, "item");
        Intrinsics.checkParameterIsNotNull(list, "payloads");
        // With no payloads the superclass decides how to bind, so this method adds nothing of its
        // own for a plain notify.
        if (list.isEmpty()) {
            super.convertPayloads(baseViewHolder, singleDetailItem, list);
            return;
        }
        for (Object obj : list) {
            // Only a payload equal to the boxed Integer 0 triggers a redraw; other values,
            // including a Long 0, are ignored, and each repeated 0 in the list redraws again.
            if (Intrinsics.areEqual(obj, 0)) {
                bindAvatar(baseViewHolder, singleDetailItem);
            }
        }
    }
}
