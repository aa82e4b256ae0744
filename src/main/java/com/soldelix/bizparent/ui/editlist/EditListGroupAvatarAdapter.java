/*
 * Binds each group to a grid cell: a circular avatar, the name, a count badge and a background
 * ring. The selected group gets a larger ring with its own drawable. setSelectedGroupId triggers a
 * rebind with payload 1, which redraws only the ring and leaves the avatar image alone. Any other
 * payload rebinds only the count badge. Group id -1 shows a fixed local avatar and hides the
 * count.
 */
package com.soldelix.bizparent.ui.editlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizparent.model.QuickPublishAvatarItem;
import com.soldelix.libimage.BaseImageView;

import app.base.display.AppUtils;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EditListGroupAvatarAdapter extends BaseQuickAdapter<QuickPublishAvatarItem, BaseViewHolder> {

    /**
     * Starts at -2, and each cell compares its group id with this value to decide whether its ring
     * is drawn as selected.
     */
    private int selectedGroupId = -2;	// 选中的分组id

    /**
     * Also used as the target size when loading each avatar image, so images come in at the
     * enlarged size.
     */
    private int avatarSize = AppUtils.dp2px(55); // 因为选中后头像会变大

    public EditListGroupAvatarAdapter(int layoutResId) {
        super(layoutResId, new ArrayList<>());
    }

    /**
     * Sends payload 1 to every row so that only the rings are redrawn and no image is loaded
     * again.
     */
    public void setSelectedGroupId(int groupId) {
        selectedGroupId = groupId;
        notifyItemRangeChanged(0, getItemCount(), 1);
    }

    public int getSelectedGroupId() {
        return selectedGroupId;
    }

    private void bindCount(BaseViewHolder helper, QuickPublishAvatarItem item) {
        helper.setText(IdRes.tv_count, String.valueOf(item.getCount()));
        // A count of 0 gets the grey badge background; any other value gets the coloured one.
        helper.setBackgroundRes(IdRes.tv_count, item.getCount() == 0 ? DrawableIds.bg_dddddd_round_count : DrawableIds.bg_00cac4_round_count);
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, QuickPublishAvatarItem item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        // Each payload is handled on its own: 1 updates the ring, and any other value rebinds the
        // count text and background.
        for (Object p : payloads) {
            if (Objects.equals(1, p)) {
                helper.setImageResource(IdRes.iv_bg, selectedGroupId == item.getGroupId() ? DrawableIds.avatar_bg_quick_select_round : DrawableIds.avatar_bg_quick_un_select_round);

                View view = helper.getView(IdRes.iv_bg);
                // The cast requires iv_bg to sit directly inside a ConstraintLayout.
                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                if (selectedGroupId == item.getGroupId()) {
                    // Selected rings are 55 dp square and unselected rings 47 dp.
                    params.width = params.height = avatarSize;
                } else {
                    params.width = params.height = AppUtils.dp2px(47);
                }
                // Setting the params again requests a new layout, so the size change shows on a
                // cell that is already on screen.
                view.setLayoutParams(params);
            } else {
                bindCount(helper, item);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickPublishAvatarItem item) {
        // Id -1 marks the entry that uses the built-in avatar and skips the image loader.
        if (item.getGroupId() == -1) {
            ((BaseImageView) helper.getView(IdRes.avatar)).setImageResource(DrawableIds.ic_edit_list_all_avatar);
        } else {
            // Loads the avatar from the item's path, circle-cropped at the selected size, into the
            // avatar view.
            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setTag(item.getPath());
            builder.setTargetWidth(avatarSize);
            builder.setTargetHeight(avatarSize);
            DisplayOptions2 displayOptions = new DisplayOptions2();
            displayOptions.setCircleCrop(true);
            builder.setTransformation(displayOptions);
            builder.setTarget(helper.getView(IdRes.avatar));

            imageLoader.displayImage(builder.build());
        }

        bindCount(helper, item);
        helper.setVisible(IdRes.tv_count, item.getGroupId() == -1 ? false : true);
        helper.setText(IdRes.tv_name, item.getName() == null ? "" : item.getName());
        helper.setImageResource(IdRes.iv_bg, selectedGroupId == item.getGroupId() ? DrawableIds.avatar_bg_quick_select_round : DrawableIds.avatar_bg_quick_un_select_round);
        // Applies the same 55 dp or 47 dp ring size rule as the partial bind, editing the params
        // in place.
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) helper.getView(IdRes.iv_bg).getLayoutParams();
        if (selectedGroupId == item.getGroupId()) {
            params.width = params.height = avatarSize;
        } else {
            params.width = params.height = AppUtils.dp2px(47);
        }
    }
}
