/*
 * Every setData call rebuilds the children: at most three square 40dp image views, each shifted
 * right by half a size. Thumbnails load through the shared ImageLoader with rounded corners.
 */
package com.soldelix.bizgroup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.List;

import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.service.ServiceManager;

/**
 * Shows the thumbnails of a few photos as a stack, each overlapping the one before by half.
 */
public class StackingAvatarView extends FrameLayout {
    private static final int MAX_COUNT = 3;

    public StackingAvatarView(Context context) {
        this(context, null);
    }

    public StackingAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<PhotoInfo> photos) {
        // Clearing first means a null list, or a repeat call, leaves no old thumbnails behind.
        removeAllViews();
        if (photos == null) {
            return;
        }
        // 40dp in pixels, e.g. 120px at density 3.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        int count = Math.min(MAX_COUNT, photos.size());
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size, Gravity.CENTER_VERTICAL);
            // For 40dp the margins are 0, 20dp and 40dp.
            params.leftMargin = i * size / 2;
            // Inserting at index 0 draws later views underneath, so after three adds the order is
            // photo 2, 1, 0 and the first photo ends on top.
            addView(imageView, 0, params);
            imageLoader.preloadImage(new ImageOptions.Builder().setTarget(imageView).setTag(photos.get(i).getThumb())
                    .setTransformation(DisplayOptions2.roundCorners(5.0f)).setTargetWidth(size).setTargetHeight(size).build());
        }
    }
}
