/*
 * Binds photo-feature items into grid cells. It removes the date, count and add views, shows the
 * avatar and loads the photo's thumbnail into it through the shared image loader. It then sets the
 * cell's end margin so that the last cell of each four-cell row gets none.
 */
package com.soldelix.bizparent.adapter;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.model.PhotoFeatureItem;

import app.lib.module.ViewIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.base.display.AppUtils;

public class BatchEditChildAdapter extends BaseQuickAdapter<PhotoFeatureItem, BaseViewHolder> {

    protected BatchEditChildAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoFeatureItem item) {
        helper.setGone(ViewIds.tv_date, false);
        helper.setGone(ViewIds.count, false);
        helper.setGone(ViewIds.avatar, true);
        helper.setGone(ViewIds.iv_add, false);
        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getPhotoInfo().getThumb());
        builder.setTarget(helper.getView(ViewIds.avatar));
        imageLoader.preloadImage(builder.build());
        FrameLayout frameLayout = helper.getView(ViewIds.fl_bg);
        // The cast requires the cell to sit in a GridLayoutManager. For adapter position 3, (3+1)
        // % 4 == 0, so positions 3, 7 and 11 get a 0 margin and every other position gets 1dp.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) frameLayout.getLayoutParams();
        // 每行第 4 个不留右边距
        if ((helper.getAdapterPosition() + 1) % 4 == 0) {
            layoutParams.setMarginEnd(0);
        } else {
            layoutParams.setMarginEnd(AppUtils.dp2px(1));
        }
    }
}
