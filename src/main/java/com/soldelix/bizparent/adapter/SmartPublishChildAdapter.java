/*
 * Shows a three-column grid of photo thumbnails for picking, plus cells without a photo that show
 * only an add button. Selection lives in the selectedItems list shared with the caller. Both
 * convert and convertPayloads check it to choose the check icon, so a payload update can repaint
 * the check mark without reloading the thumbnail. Taps on the add button, check view and image are
 * registered as child clicks, so they reach the adapter's item-child click listener.
 */
package com.soldelix.bizparent.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.tonot.common.utils.CollectionUtils;

import app.res3.DrawableIds;
import app.lib.module.LayoutIds;
import app.lib.module.ViewIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.base.display.AppUtils;

import java.util.List;

public class SmartPublishChildAdapter extends BaseQuickAdapter<PhotoFeatureItem, BaseViewHolder> {

    /**
     * This is the width of one cell: the screen width minus 54dp of spacing, divided by three. For
     * example, a 1080px screen at density 3 gives (1080 - 162) / 3 = 306.
     */
    private final int itemSize;
    /**
     * The caller's list is kept by reference, so its adds and removes show on the next bind.
     * Membership is decided by contains, which relies on the items' equals.
     */
    private List<PhotoFeatureItem> selectedItems;

    public SmartPublishChildAdapter(List<PhotoFeatureItem> dataList, List<PhotoFeatureItem> selectedItems) {
        super(LayoutIds.quick_publish_child_item, dataList);
        this.selectedItems = selectedItems;
        this.itemSize = (AppUtils.getScreenWidth() - AppUtils.dp2px(54)) / 3;
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, PhotoFeatureItem item, List<Object> payloads) {
        // The base call runs first. When payloads are present, only the check icon is swapped, and
        // the thumbnail and visibility are left as they were.
        super.convertPayloads(helper, item, payloads);
        if (!CollectionUtils.isEmpty(payloads)) {
            // 做局部刷新
            ImageView ivCheck = helper.getView(ViewIds.count);
            if (selectedItems.contains(item)) {
                ivCheck.setImageResource(DrawableIds.bg_edit_photo_selected);
            } else {
                ivCheck.setImageResource(DrawableIds.bg_edit_photo_un_selected);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoFeatureItem item) {
        // This cell hides the check view and the image and shows the add button with a grey
        // rounded background. Only the add button is registered for clicks.
        if (item.getPhotoInfo() == null) {
            // 虚的条目
            helper.setGone(ViewIds.count, false);
            helper.setGone(ViewIds.avatar, false);
            helper.setGone(ViewIds.iv_add, true);
            helper.addOnClickListener(ViewIds.iv_add);
            helper.setBackgroundRes(ViewIds.iv_add, DrawableIds.bg_f0f0f0_round_4);
        } else {
            helper.setGone(ViewIds.count, true);
            helper.setGone(ViewIds.avatar, true);
            helper.setGone(ViewIds.iv_add, false);
            ImageView ivCheck = helper.getView(ViewIds.count);
            helper.addOnClickListener(ViewIds.count);
            helper.addOnClickListener(ViewIds.avatar);
            // The check icon is set on every full bind, because a reused holder may still show the
            // previous item's state.
            if (selectedItems.contains(item)) {
                ivCheck.setImageResource(DrawableIds.bg_edit_photo_selected);
            } else {
                ivCheck.setImageResource(DrawableIds.bg_edit_photo_un_selected);
            }
            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setTag(item.getPhotoInfo().getThumb());
            builder.setPlaceholderResId(DrawableIds.bg_f8f8f8_round_4);
            DisplayOptions2 options = new DisplayOptions2();
            options.setRadius(3F);
            builder.setTransformation(options);
            // The thumbnail is decoded at itemSize / 1.3 on each side, smaller than the cell. For
            // example, 306 / 1.3 = 235.38 is truncated to 235px.
            builder.setTargetHeight((int) (itemSize / 1.3F));
            builder.setTargetWidth((int) (itemSize / 1.3F));
            builder.setTarget(helper.getView(ViewIds.avatar));
            imageLoader.preloadImage(builder.build());
        }
    }
}
