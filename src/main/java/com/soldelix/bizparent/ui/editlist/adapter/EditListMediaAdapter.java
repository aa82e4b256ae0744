/*
 * Shows one photo or video cell in the edit list: a rounded thumbnail, a selection mark, a
 * top-left badge and, for videos, a duration. Whether a cell is in selection mode is read from the
 * mark's visibility, which bindSelectMark sets from the presenter's loading-state value. Outside
 * that mode a tap opens a preview at the item's index among the media entries, and a long press
 * enters the mode through the presenter and selects the item. Inside it a tap adds or removes the
 * item in the presenter's shared selected-items collection and tells the listener. Integer
 * payloads 1 to 3 redraw the thumbnail, mark or badge alone.
 */
package com.soldelix.bizparent.ui.editlist.adapter;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.ui.editlist.EditListPresenter;
import com.soldelix.tonot.uibase.CopyOnWriteList;

import me.drakeet.multitype.ItemViewBinder;

import java.util.List;

public class EditListMediaAdapter extends ItemViewBinder<PhotoFeatureItem, EditListMediaAdapter.MediaViewHolder> {

    private EditListPresenter presenter;
    /**
     * Receives select, deselect and preview callbacks from every cell of this binder.
     */
    private MediaSelectListener dateListener;

    public interface MediaSelectListener {

        void onItemSelected(PhotoFeatureItem item);

        void onItemDeselected(PhotoFeatureItem item);

        void onItemPreview(int index);

    }

    class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        private View avatarView;
        private TextView topBadgeText;
        private TextView durationText;
        private View videoGroup;
        private ImageView countIcon;

        public MediaViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(IdRes.avatar);
            this.topBadgeText = itemView.findViewById(IdRes.left_top_badge);
            this.durationText = itemView.findViewById(IdRes.duration);
            this.videoGroup = itemView.findViewById(IdRes.video_group);
            this.countIcon = itemView.findViewById(IdRes.count);
            // Both handlers are set on the whole cell, so taps anywhere in it count.
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos == -1) {
                return;
            }
            PhotoFeatureItem item = (PhotoFeatureItem) getAdapter().getItems().get(pos);
            // A hidden mark means the cell is not in selection mode, so the tap previews instead
            // of toggling.
            if (countIcon.getVisibility() == View.GONE) {
                // Assumes the adapter is a CopyOnWriteList; filtering keeps only media entries, so
                // date rows do not count toward the index. E.g. with [date, p1, p2, date, p3],
                // tapping p3 at position 4 gives focusPos 2.
                List<PhotoFeatureItem> filters = ((CopyOnWriteList) getAdapter())
                        .filterByType(PhotoFeatureItem.class);
                int i = 0;
                int focusPos = 0;
                for (; i < filters.size(); i++) {
                    PhotoFeatureItem photoFeatureItem = filters.get(i);
                    // Matches by identity; if the instance is not found focusPos stays 0.
                    if (photoFeatureItem == item) {
                        focusPos = i;
                        break;
                    }
                }
                if (dateListener != null) {
                    dateListener.onItemPreview(focusPos);
                }
                return;
            }
            // The selected collection lives in the presenter and is shared by all cells, so
            // membership here decides the toggle.
            if (presenter.getSelectedItems().contains(item)) {
                presenter.getSelectedItems().remove(item);
                countIcon.setImageResource(DrawableIds.bg_edit_photo_un_selected);
                dateListener.onItemDeselected(item);
            } else {
                presenter.getSelectedItems().add(item);
                countIcon.setImageResource(DrawableIds.bg_edit_photo_selected);
                dateListener.onItemSelected(item);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            if (pos == -1) {
                // A stale position still consumes the long press.
                return true;
            }
            // Only enters selection when the cell is not already in it and the presenter allows
            // it; otherwise false leaves the event unconsumed.
            if (countIcon.getVisibility() == View.GONE && presenter.setSelectionActive(true)) {
                PhotoFeatureItem item = (PhotoFeatureItem) getAdapter().getItems().get(pos);
                presenter.getSelectedItems().add(item);
                countIcon.setVisibility(View.VISIBLE);
                countIcon.setImageResource(DrawableIds.bg_edit_photo_selected);
                dateListener.onItemSelected(item);
                return true;
            }
            return false;
        }
    }

    public EditListMediaAdapter(EditListPresenter presenter, MediaSelectListener listener) {
        this.presenter = presenter;
        this.dateListener = listener;
    }

    private void bindThumbnail(MediaViewHolder holder, PhotoFeatureItem item) {
        if (item == null || item.getPhotoInfo() == null) {
            return;
        }
        // The loader is fetched from the service registry on each bind; the request targets
        // avatarView and is tagged with the thumbnail path.
        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getPhotoInfo().getThumb());
        builder.setTarget(holder.avatarView);
        DisplayOptions2 options2 = new DisplayOptions2();
        // Rounds the thumbnail corners with a radius of 10.
        options2.setRadius(10.0F);
        builder.setTransformation(options2);
        imageLoader.preloadImage(builder.build());
    }

    private void bindSelectMark(MediaViewHolder holder, PhotoFeatureItem item) {
        // 是否处于选择状态
        boolean isInSelectMode = (Boolean) presenter.getLoadingState().getValue();
        if (isInSelectMode) {
            holder.countIcon.setVisibility(View.VISIBLE);
            if (!presenter.getSelectedItems().contains(item)) {
                holder.countIcon.setImageResource(DrawableIds.bg_edit_photo_un_selected);
            } else {
                holder.countIcon.setImageResource(DrawableIds.bg_edit_photo_selected);
            }
        } else {
            holder.countIcon.setVisibility(View.GONE);
        }
    }

    private void bindPublishBadge(MediaViewHolder holder, PhotoFeatureItem item) {
        // A group id of -1 shows how many groups the item is in; any other id shows its publish
        // state instead.
        if (presenter.getGroupId2() == -1) {
            if (item.getGroupedCount() == 0) {
                holder.topBadgeText.setCompoundDrawables(AppUtils.getDrawable(DrawableIds.ic_edit_list_media_no_group), null, null, null);
                holder.topBadgeText.setText(StringIds.edit_list_ungrouped);
            } else {
                holder.topBadgeText.setCompoundDrawables(AppUtils.getDrawable(DrawableIds.ic_edit_list_media_has_group), null, null, null);
                // E.g. a grouped count of 3 is formatted into the grouped-count string.
                holder.topBadgeText.setText(AppUtils.getFormattedString(StringIds.edit_list_grouped_count,
                        item.getGroupedCount()));
            }
        } else {
            // Type 1 is published and 2 is publishing; otherwise retain 1 marks ignored before
            // type 0 is checked. Any other combination leaves the badge as it was last bound.
            if (item.getPublishType() == 1) {
                holder.topBadgeText.setCompoundDrawables(AppUtils.getDrawable(DrawableIds.ic_edit_list_dot_published), null, null, null);
                holder.topBadgeText.setText(StringIds.edit_list_media_filter_published);
            } else if (item.getPublishType() == 2) {
                holder.topBadgeText.setCompoundDrawables(AppUtils.getDrawable(DrawableIds.ic_edit_list_dot_publishing), null, null, null);
                holder.topBadgeText.setText(StringIds.edit_list_media_filter_publishing);
            } else {
                if (item.getRetain() == 1) {
                    holder.topBadgeText.setCompoundDrawables(AppUtils.getDrawable(DrawableIds.ic_edit_list_dot_ignored), null, null, null);
                    holder.topBadgeText.setText(StringIds.edit_list_media_filter_ignored);
                } else if (item.getPublishType() == 0){
                    holder.topBadgeText.setCompoundDrawables(AppUtils.getDrawable(DrawableIds.ic_edit_list_dot_unpublish), null, null, null);
                    holder.topBadgeText.setText(StringIds.edit_list_media_filter_un_publish);
                }
            }
        }
    }

    // 创建 ViewHolder
    @Override
    protected MediaViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new MediaViewHolder(inflater.inflate(
                LayoutRes.item_edit_list_media, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(MediaViewHolder holder, PhotoFeatureItem item) {
        // 绑定缩略图
        bindThumbnail(holder, item);
        // 是否被选中
        bindSelectMark(holder, item);
        // 绑定角标
        bindPublishBadge(holder, item);
        PhotoInfo photoInfo = item.getPhotoInfo();
        // 判断是否为视频
        if (photoInfo == null || photoInfo.getType() != 1 || photoInfo.getDuration() == 0) {
            holder.videoGroup.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
            // Both views are hidden before returning so a recycled video cell does not keep its
            // overlay.
            return;
        }
        holder.videoGroup.setVisibility(View.VISIBLE);
        holder.durationText.setVisibility(View.VISIBLE);
        // The duration is divided by 1000 because formatElapsedTime takes seconds; e.g. 75500
        // becomes 75, shown as 01:15.
        holder.durationText.setText(DateUtils.formatElapsedTime(photoInfo.getDuration() / 1000));
    }

    // 按 payload 局部刷新：1 缩略图，2 选中标记，3 角标
    @Override
    protected void onBindViewHolder(MediaViewHolder holder, PhotoFeatureItem item, List<Object> payloads) {
        // No payload means a full rebind through the base class, which reaches the two-argument
        // method.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        } else {
            for (Object payload : payloads) {
                // Non-Integer payloads and values outside 1 to 3 are ignored.
                if (payload instanceof Integer) {
                    switch ((int) payload) {
                        case 1:
                            bindThumbnail(holder, item);
                            break;
                        case 2:
                            bindSelectMark(holder, item);
                            break;
                        case 3:
                            bindPublishBadge(holder, item);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
