/*
 * Binds album-sharing rows. Each row loads the item's path as a circle-cropped avatar, shows its
 * name, and then shows either its cloud album name in dark text or a grey hint. The mode given to
 * setMode is read at bind time to decide whether the avatar shows and which hint text is used.
 */
package com.soldelix.bizparent.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizparent.model.ShareAlbumItem;

import app.ext.base.common.util.TextUtil;
import app.lib.module.ColorIds;
import app.lib.module.LayoutIds;
import app.res3.StringIds;
import app.lib.module.ViewIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.base.display.AppUtils;

import java.util.List;

public class ShareAlbumAdapter extends BaseQuickAdapter<ShareAlbumItem, BaseViewHolder> {

    /**
     * Mode 3 hides the avatar and uses the select-relation hint, and any other value shows the
     * avatar and uses the auto-create hint. Setting it does not rebind rows that are already
     * shown.
     */
    private int mode;
    public ShareAlbumAdapter(List<ShareAlbumItem> list) {
        super(LayoutIds.item_share_album, list);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareAlbumItem item) {
        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getPath());
        DisplayOptions2 options = new DisplayOptions2();
        options.setCircleCrop(true);
        builder.setTransformation(options);
        builder.setTarget(helper.getView(ViewIds.avatar));
        imageLoader.preloadImage(builder.build());
        // The image is loaded even in mode 3, where the avatar is then set to GONE. A null or
        // empty name shows as empty text.
        helper.setGone(ViewIds.avatar, mode != 3);
        helper.setText(ViewIds.tv_name, TextUtil.isEmpty(item.getName()) ? "" : item.getName());
        TextView textView = helper.getView(ViewIds.tv_cloud_name);
        // With no cloud name, the grey hint stands in for it. Otherwise the name is shown in the
        // darker color, so both branches set the color as well as the text for a reused row.
        if (TextUtil.isEmpty(item.getCloudName())) {
            textView.setTextColor(AppUtils.getColor(ColorIds.color_ff999999));
            textView.setText(AppUtils.getString2(mode == 3 ? StringIds.select_relation_album : StringIds.auto_create_album));
        } else {
            textView.setTextColor(AppUtils.getColor(ColorIds.color_ff333333));
            textView.setText(item.getCloudName());
        }
    }
}
