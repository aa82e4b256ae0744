/*
 * Binds avatar tiles for a quick-publish picker, each showing a circular image, a count badge and
 * a name, with a background ring marking the selected group. The full bind, convert, draws
 * everything; setSelectedGroupId records the new group and notifies every row with payload 1. That
 * payload routes rebinding to convertPayloads, which repaints only the ring, its size and the
 * badge background, and leaves the image load alone. Both paths share selectedGroupId and the same
 * sizing rules.
 */
package com.soldelix.bizparent.ui.quick;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizparent.model.QuickPublishAvatarItem;

import app.base.display.AppUtils;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.service.ServiceManager;

import java.util.List;
import java.util.Objects;

public class QuickPublishAvatarAdapter extends BaseQuickAdapter<QuickPublishAvatarItem, BaseViewHolder> {

    /**
     * Starts at -2, so until setSelectedGroupId is called only an item whose group id is -2 is
     * drawn as selected.
     */
    private int selectedGroupId = -2;
    /**
     * Computed once, when the adapter is built; it is both the avatar's decode size and the size
     * of a selected ring.
     */
    private int avatarSize = AppUtils.dp2px(50f);

    public QuickPublishAvatarAdapter(List<QuickPublishAvatarItem> data) {
        super(LayoutRes.item_quick_publish_avatar, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickPublishAvatarItem item) {
        // The image is requested at avatarSize square with a circle crop, tagged with the item's
        // path and aimed straight at the avatar view.
        ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getPath());
        builder.setTargetWidth(avatarSize);
        builder.setTargetHeight(avatarSize);
        DisplayOptions2 options = new DisplayOptions2();
        options.setCircleCrop(true);
        builder.setTransformation(options);
        builder.setTarget(helper.getView(IdRes.avatar));
        loader.preloadImage(builder.build());

        helper.setText(IdRes.tv_count, String.valueOf(item.getCount()));
        // the count is hidden for the group id -1
        helper.setVisible(IdRes.tv_count, item.getGroupId() != -1);

        helper.setText(IdRes.tv_name, item.getName() == null ? "" : item.getName());

        // Selected with a positive count gives the select drawable at avatarSize; selected with
        // count 0, or not selected, gives the unselected drawable at 42dp.
        View iv_bg = helper.getView(IdRes.iv_bg);
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_bg.getLayoutParams();
        if (selectedGroupId == item.getGroupId()) {
            helper.setImageResource(IdRes.iv_bg,
                    item.getCount() > 0 ? DrawableIds.avatar_bg_quick_select_round : DrawableIds.avatar_bg_quick_un_select_round);
            layoutParams.height = item.getCount() == 0 ? AppUtils.dp2px(42f) : avatarSize;
            layoutParams.width = item.getCount() == 0 ? AppUtils.dp2px(42f) : avatarSize;
        } else {
            helper.setImageResource(IdRes.iv_bg, DrawableIds.avatar_bg_quick_un_select_round);
            layoutParams.width = layoutParams.height = AppUtils.dp2px(42f);
        }
        // The badge background depends only on whether the count is zero, so it is set outside the
        // selection branch.
        helper.setBackgroundRes(IdRes.tv_count,
                item.getCount() == 0 ? DrawableIds.bg_dddddd_round_count : DrawableIds.bg_00cac4_round_count);
    }

    public void setSelectedGroupId(int groupId) {
        this.selectedGroupId = groupId;
        // payload 1 refreshes only the selection background
        notifyItemRangeChanged(0, getItemCount(), 1);
    }

    public int getSelectedGroupId() {
        return selectedGroupId;
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, QuickPublishAvatarItem item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        for (Object object : payloads) {
            // Compared as a boxed Integer; any other payload value only rewrites the count text.
            if (Objects.equals(1, object)) {
                View iv_bg = helper.getView(IdRes.iv_bg);
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_bg.getLayoutParams();
                if (selectedGroupId == item.getGroupId()) {
                    helper.setImageResource(IdRes.iv_bg,
                            item.getCount() > 0 ? DrawableIds.avatar_bg_quick_select_round : DrawableIds.avatar_bg_quick_un_select_round);
                    layoutParams.height = item.getCount() == 0 ? AppUtils.dp2px(42f) : avatarSize;
                    layoutParams.width = item.getCount() == 0 ? AppUtils.dp2px(42f) : avatarSize;
                } else {
                    helper.setImageResource(IdRes.iv_bg, DrawableIds.avatar_bg_quick_un_select_round);
                    layoutParams.width = layoutParams.height = AppUtils.dp2px(42f);
                }
                // Reassigning the params asks the view to lay out again at its new size.
                iv_bg.setLayoutParams(layoutParams);
            } else {
                helper.setText(IdRes.tv_count, String.valueOf(item.getCount()));
            }
            // Runs once for every payload, so each payload kind also refreshes the badge
            // background from the current count.
            helper.setBackgroundRes(IdRes.tv_count,
                    item.getCount() == 0 ? DrawableIds.bg_dddddd_round_count : DrawableIds.bg_00cac4_round_count);
        }

    }
}
