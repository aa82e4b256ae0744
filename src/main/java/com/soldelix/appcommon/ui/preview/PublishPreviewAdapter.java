/*
 * Binds each media path to a zoomable image view with a play icon. Image files get zoom enabled
 * and the icon hidden; other files get zoom disabled and the icon shown. Either way, the path is
 * loaded through ImageLoader with FIT_CENTER scaling and the memory cache on.
 */
package com.soldelix.appcommon.ui.preview;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.tonot.common.utils.MediaUtils;

import app.res.IdResources;
import app.res.LayoutResources;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import com.soldelix.libimage.ZoomableImageView;

import java.util.List;

/**
 * 预览页面adapter
 */

public class PublishPreviewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PublishPreviewAdapter(List<String> data) {
        super(LayoutResources.item_single_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ZoomableImageView photoView = helper.getView(IdResources.photoview);
        ImageView play_button = helper.getView(IdResources.iv_play);
        // A null path returns before any view changes, so a recycled row keeps its last content.
        if (item == null) {
            return;
        }
        if (MediaUtils.isImageFile(item)) {
            play_button.setVisibility(View.GONE);
            photoView.setEnabled(true);
        } else {
            photoView.setEnabled(false);
            play_button.setVisibility(View.VISIBLE);
        }

        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // The path string itself is the load tag.
        builder.setTag(item);
        builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        builder.enableMemoryCache();
        builder.setTarget(photoView);
        imageLoader.preloadImage(builder.build());

    }

}
