/*
 * Binds a row of circular face avatars, each with a name and a status icon. The adapter tracks one
 * selected position and a mode that changes colors and touch handling. Full binds load the avatar
 * through ImageLoader, while payload binds only refresh the status icon and the selection style.
 * Taps and swipes on the avatar go to OnCanPutClickListener, except in mode 2, where avatar clicks
 * use the adapter's child-click listener instead.
 */
package com.soldelix.bizparent.ui.editdetail;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizgroup.model.FaceRelationItem;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.util.SwipeTouchListener;

import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.base.display.AppUtils;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.service.ServiceManager;

import java.util.List;

public class EditCanPutAdapter extends BaseQuickAdapter<FaceRelationItem, BaseViewHolder> {
    private OnCanPutClickListener listener;
    /**
     * -1 means no row is selected; it is compared with holder.getAdapterPosition() when styling.
     */
    private int selectedPosition = -1;
    /**
     * 0 by default. Mode 1 gives special colors to the no-face and unknown entries, and mode 2
     * replaces swipe handling with a plain child click.
     */
    private int mode = 0;
    /**
     * Avatar decode size: 40dp converted to pixels.
     */
    private int avatarSize = AppUtils.dp2px(40);

    public EditCanPutAdapter(List<FaceRelationItem> data) {
        super(LayoutRes.item_can_put, data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value; rows repaint when the caller notifies the adapter, for example with a
     * payload that routes to convertPayloads.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * onGroupClick receives a swiped row's group id, and onPositionClick receives a tapped row's
     * current adapter position.
     */
    public interface OnCanPutClickListener {
        void onGroupClick(int groupId);
        void onPositionClick(int position);
    }

    /**
     * Entries are matched by display name against localized strings. For the selected row in mode
     * 1, the no-face entry gets a red background and text and the unknown entry gets teal text.
     * Every other selected row gets grey text. iv_bg is switched with setGone, passing true for
     * the selected row and false for others.
     */
    private void bindItemStyle(final BaseViewHolder holder, FaceRelationItem item) {
        if (selectedPosition == holder.getAdapterPosition()) {
            if (mode == 1 && TextUtils.equals(item.getName(), AppUtils.getString2(StringIds.edit_detail_not_face))) {
                holder.setImageResource(IdRes.iv_bg, DrawableIds.avatar_bg_ff5e54_select_round);
                holder.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ffff5e54));
            } else if (mode == 1 && TextUtils.equals(item.getName(), AppUtils.getString2(StringIds.group_un_know_title))) {
                holder.setImageResource(IdRes.iv_bg, DrawableIds.avatar_bg_quick_select_round);
                holder.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff1fd3e0));
            } else {
                holder.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff888888));
                holder.setImageResource(IdRes.iv_bg, DrawableIds.avatar_bg_quick_select_round);
            }
            holder.setGone(IdRes.iv_bg, true);
        } else {
            // Unselected rows still keep the teal name color for the unknown entry in mode 1.
            if (mode == 1 && TextUtils.equals(item.getName(), AppUtils.getString2(StringIds.group_un_know_title))) {
                holder.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff1fd3e0));
            } else {
                holder.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff888888));
            }
            holder.setGone(IdRes.iv_bg, false);
        }
    }

    public void setListener(OnCanPutClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, FaceRelationItem item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        if (!CollectionUtils.isEmpty(payloads)) {
            ImageView imageView = helper.getView(IdRes.iv_right);
            // Status 0 hides the icon, 1 shows the delete icon, and any other value shows the add
            // icon.
            if (item.getStatus() == 0) {
                imageView.setVisibility(View.GONE);
            } else if (item.getStatus() == 1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(DrawableIds.ic_smart_album_delete);
            } else {
                imageView.setImageResource(DrawableIds.ic_detail_add);
                imageView.setVisibility(View.VISIBLE);
            }
            bindItemStyle(helper, item);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(final BaseViewHolder holder, final FaceRelationItem item) {
        final ImageLoader mImageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // The loader tag is the in-memory bitmap when present, otherwise the file path.
        builder.setTag(item.getBitmap() == null ? item.getPath() : item.getBitmap());
        builder.setTargetWidth(avatarSize);
        builder.setTargetHeight(avatarSize);
        builder.setCircleCrop(true);
        DisplayOptions2 options2 = new DisplayOptions2();
        options2.setCircleCrop(true);
        builder.setTransformation(options2);
        builder.setTarget(holder.getView(IdRes.avatar));
        mImageLoader.preloadImage(builder.build());
        holder.addOnClickListener(IdRes.iv_right);
        ImageView rightImage = holder.getView(IdRes.iv_right);
        if (item.getStatus() == 0) {
            rightImage.setVisibility(View.GONE);
        } else if (item.getStatus() == 1) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(DrawableIds.ic_smart_album_delete);
        } else {
            rightImage.setImageResource(DrawableIds.ic_detail_add);
            rightImage.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getName())) {
            holder.setText(IdRes.tv_name, "");
        } else {
            // The name color here does not depend on mode; bindItemStyle below may override it.
            if (TextUtils.equals(item.getName(), AppUtils.getString2(StringIds.group_un_know_title))) {
                holder.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff1fd3e0));
            } else if (TextUtils.equals(item.getName(), AppUtils.getString2(StringIds.edit_detail_not_face))) {
                holder.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff888888));
            } else {
                holder.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.black));
            }
            holder.setText(IdRes.tv_name, item.getName());
        }
        bindItemStyle(holder, item);
        if (mode != 2) {
            ImageView imageView = holder.getView(IdRes.avatar);
            imageView.setOnTouchListener(new SwipeTouchListener(mContext, new SwipeTouchListener.SwipeCallback() {
                @Override
                public void onTap() {
                    if (listener != null) {
                        // The position is read at tap time, so it reflects moves made after
                        // binding.
                        listener.onPositionClick(holder.getAdapterPosition());
                    }
                }

                @Override
                public void onSwipe() {
                    // The no-face entry ignores swipes, so it never triggers onGroupClick.
                    if (TextUtils.equals(item.getName(), AppUtils.getString2(StringIds.edit_detail_not_face))) {
                        return;
                    }
                    if (listener != null) {
                        listener.onGroupClick(item.getGroupId());
                    }
                }
            }));
        } else {
            holder.addOnClickListener(IdRes.avatar);
        }
    }
}
