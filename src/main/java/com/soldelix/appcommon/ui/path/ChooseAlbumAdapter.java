/*
 * Binds each ChoosePathItem row to a select indicator, a name, a path text and an avatar loaded
 * through the ImageLoader service. The selection list is held by reference and read on every bind,
 * so its owner edits it and then calls notifyItemChanged. A non-empty payload goes through
 * convertPayloads, which redraws only the indicator.
 */
package com.soldelix.appcommon.ui.path;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.tonot.common.utils.CollectionUtils;

import app.res3.DrawableIds;
import app.res.IdResources;
import app.res.LayoutResources;
import app.base.display.AppUtils;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.service.ServiceManager;

import java.util.List;

/**
 * 选择相册列表适配器
 */
public class ChooseAlbumAdapter extends BaseQuickAdapter<ChoosePathItem, BaseViewHolder> {
    /**
     * Membership is tested with contains, so item equality decides which rows show as selected;
     * the activity edits this same list through getSelectedItems.
     */
    private List<ChoosePathItem> selectedItems;
    /** 相册头像像素 */
    private int avatarSize;

    /**
     * 构造方法
     *
     * @param data           数据
     * @param selectedPaths  已选择列表
     */
    public ChooseAlbumAdapter(List<ChoosePathItem> data, List<ChoosePathItem> selectedPaths) {
        super(LayoutResources.choose_album_item, data);
        this.selectedItems = selectedPaths;
        // 60dp is converted to pixels once here and used as both the target width and the target
        // height for each avatar load.
        avatarSize = AppUtils.dp2px(60.0f);
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, ChoosePathItem item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        // Payload binds, such as the "payload" marker the activity passes, skip the text and image
        // reload; an empty payload list changes nothing here.
        if (!CollectionUtils.isEmpty(payloads)) {
            if (selectedItems.contains(item)) {
                helper.setImageResource(IdResources.iv_select, DrawableIds.bg_edit_photo_selected);
            } else {
                helper.setImageResource(IdResources.iv_select, DrawableIds.bg_edit_photo_un_selected);
            }
        }
    }

    /**
     * 获取已选择路径列表
     *
     * @return 已选择路径列表
     */
    public List<ChoosePathItem> getSelectedItems() {
        // Returns the live list itself, so a caller's add or remove shows on the next bind of that
        // row.
        return selectedItems;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChoosePathItem item) {
        if (this.selectedItems.contains(item)) {
            helper.setImageResource(IdResources.iv_select, DrawableIds.bg_edit_photo_selected);
        } else {
            helper.setImageResource(IdResources.iv_select, DrawableIds.bg_edit_photo_un_selected);
        }
        helper.setText(IdResources.tv_title, item.getName());
        helper.setText(IdResources.tv_desc, item.getPathName());
        // The loader is looked up on every bind; the avatar value is the request tag and the
        // avatar view is the target.
        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getAvatar());
        builder.setTargetWidth(avatarSize);
        builder.setTargetHeight(avatarSize);
        builder.setTarget(helper.getView(IdResources.avatar));
        imageLoader.preloadImage(builder.build());
    }
}
