/*
 * Binds album rows: it sets the class label's visibility, a name that falls back to a hint string,
 * and a rounded thumbnail. The thumbnail is requested through the ImageLoader service.
 */
package com.soldelix.bizalbum.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.BizLayouts;
import app.res2.DrawableRes;
import app.res3.StringIds;
import com.soldelix.bizgroup.model.CheckAlbumItem;

import app.service.Service;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.image.request.DisplayOptions2;
import app.base.display.AppUtils;

import java.util.List;

public final class CheckAlbumAdapter extends BaseQuickAdapter<CheckAlbumItem, BaseViewHolder> {

    public CheckAlbumAdapter(List<? extends CheckAlbumItem> data) {
        // Because of generics erasure, the unchecked cast lets lists of CheckAlbumItem subtypes be
        // passed in.
        super(BizLayouts.item_check_album, (List<CheckAlbumItem>) data);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    protected void convert(BaseViewHolder helper, CheckAlbumItem item) {
        helper.setGone(BizIds.tv_class, item.isClass());
        // A null or empty name shows the hint text instead.
        helper.setText(BizIds.tv_name, TextUtils.isEmpty(item.getName()) ? AppUtils.getString2(StringIds.str_ta_hint) : item.getName());
        Object imgPath;
        // The photo info's thumbnail is preferred over the item path. A null value becomes "", so
        // the tag set below is never null.
        if (item.getPhotoInfo() == null) {
            imgPath = item.getPath() == null ? "" : item.getPath();
        } else {
            imgPath = item.getPhotoInfo().getThumb() == null ? "" : item.getPhotoInfo().getThumb();
        }

        // The loader is looked up from ServiceManager for each bound row and cast to ImageLoader.
        // The options carry a placeholder, a 10-radius rounding and the avatar view as target.
        Service service = ServiceManager.getInstance().get(ImageLoader.class);
        ImageLoader loader = (ImageLoader) service;
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(imgPath);
        builder.setPlaceholderResId(DrawableRes.bg_f8f8f8_round_10);
        DisplayOptions2 transformation = new DisplayOptions2();
        transformation.setRadius(10f);
        builder.setTransformation(transformation);
        builder.setTarget(helper.getView(BizIds.avatar));
        loader.preloadImage(builder.build());
    }
}
