/*
 * Grid cells for a download task's resources. Each cell shows a square, rounded thumbnail and a
 * play badge when the media type is 1. A local file is used when its path is set and the file
 * exists on disk; otherwise the remote URL is loaded, and for videos a snapshot frame is
 * requested. The owner sets mediaType before binding data.
 */
package com.soldelix.appcommon.ui.download;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.libimage.OssProcessUrl;
import com.soldelix.tonot.common.utils.MediaUtils;

import app.base.display.AppUtils;
import app.download.db.DownloadResource;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.res3.DrawableIds;
import app.res.IdResources;
import app.res.LayoutResources;

import java.util.List;

public class DownloadDetailAdapter extends BaseQuickAdapter<DownloadResource, BaseViewHolder> {

    private int itemSize;
    /**
     * Defaults to 0, so until setMediaType runs, cells bind as non-video with no badge and the raw
     * URL.
     */
    private int mediaType;

    public DownloadDetailAdapter(List<DownloadResource> data) {
        super(LayoutResources.quick_publish_child_item, data);
        // three columns across the screen
        itemSize = (AppUtils.getScreenWidth() - AppUtils.dp2px(58f)) / 3;
    }

    public void setMediaType(int type) {
        mediaType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadResource item) {
        // A path whose file no longer exists falls back to the URL.
        if (!TextUtils.isEmpty(item.getLocalPath()) && MediaUtils.checkFileExists(item.getLocalPath())) {
            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setTag(item.getLocalPath());
            DisplayOptions2 roundedCorners = new DisplayOptions2();
            roundedCorners.setRadius(10.0f);

            builder.setTransformation(roundedCorners);
            builder.setPlaceholderResId(DrawableIds.bg_f8f8f8_round_10);
            builder.setTargetHeight(itemSize);
            builder.setTargetWidth(itemSize);
            builder.setTarget(helper.getView(IdResources.avatar));
            imageLoader.preloadImage(builder.build());
        } else if (!TextUtils.isEmpty(item.getUrl())) {
            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            // videos show a snapshot frame instead of the file itself
            builder.setTag(new OssProcessUrl(mediaType == 1 ? (item.getUrl() + "&x-oss-process=video/snapshot,t_1000,f_jpg,w_800") : item.getUrl()));
            builder.setPlaceholderResId(DrawableIds.bg_f8f8f8_round_10);
            DisplayOptions2 roundedCorners = new DisplayOptions2();
            roundedCorners.setRadius(10.0f);

            builder.setTransformation(roundedCorners);
            builder.setTargetHeight(itemSize);
            builder.setTargetWidth(itemSize);
            builder.setTarget(helper.getView(IdResources.avatar));
            imageLoader.preloadImage(builder.build());
        }

        if (mediaType == 1) {
            // setGone(id, true) shows the play badge; false hides it.
            helper.setGone(IdResources.iv_play, true);
        } else {
            helper.setGone(IdResources.iv_play, false);
        }
    }
}
