/*
 * Shows each photo as a grid cell whose tap selects or deselects it, with the selected set kept by
 * the SelectGroupPhotoPresenter rather than by the adapter. A tap asks the presenter whether the
 * item is already selected, updates that row's check icon and reports the photo's time to
 * EditPhotoListener. When the album type is "smart_album", selection is capped (50 in story mode,
 * otherwise 10) and unselected cells are masked once the cap is reached. Binds with a non-empty
 * payload refresh only the mask and icon, and attach-time margins even out the three columns.
 */
package com.soldelix.bizgroup.ui.select;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.base.display.AppUtils;
import app.res3.DrawableIds;
import app.res.LayoutResources;
import app.drawable.ids.StringResources;
import app.res.IdResources;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.List;

public class EditPhotoAdapter extends me.drakeet.multitype.ItemViewBinder<PhotoFeatureItem, EditPhotoAdapter.EditPhotoViewHolder> {
    /**
     * Only the value "smart_album" turns on the selection caps and the masking; any other value
     * allows unlimited selection and never shows the mask.
     */
    private String albumType;
    private EditPhotoListener listener;
    private SelectGroupPhotoPresenter presenter;
    /**
     * 10dp converted to pixels once, when the adapter is built; a column's margins always add up
     * to twice this value.
     */
    private int spacing = AppUtils.dp2px(10.0f);
    private boolean storyMode;

    public interface EditPhotoListener {
        void onPhotoDeselected(long time);

        void onPhotoSelected(long time);
    }

    public class EditPhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private ImageView checkIcon;
        /**
         * Copied from the adapter on every full bind, so a holder must have been bound before
         * onItemClick can report to it.
         */
        private EditPhotoListener listener;
        private ImageView maskView;

        public EditPhotoViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (ImageView) itemView.findViewById(IdResources.avatar);
            TextView publishView = (TextView) itemView.findViewById(IdResources.publish);
            this.checkIcon = (ImageView) itemView.findViewById(IdResources.count);
            this.maskView = (ImageView) itemView.findViewById(IdResources.iv_bg);
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Decides from the presenter's current selection rather than from the icon, so the icon
         * cannot drift from the real state of the tapped row.
         */
        public void onItemClick(View view) {
            // The position is NO_POSITION while the row is being removed or before layout, and
            // indexing the item list with it would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            PhotoFeatureItem item = (PhotoFeatureItem) EditPhotoAdapter.this.getAdapter().getItems().get(getAdapterPosition());
            if (EditPhotoAdapter.this.presenter.getSelectedPhotos().contains(item)) {
                EditPhotoAdapter.this.presenter.deselectPhoto(item);
                this.checkIcon.setImageResource(DrawableIds.bg_edit_photo_un_selected);
                this.listener.onPhotoDeselected(item.getPhotoInfo().getTime());
                return;
            }
            if (TextUtils.equals(EditPhotoAdapter.this.albumType, "smart_album")) {
                if (EditPhotoAdapter.this.storyMode) {
                    // Refuses the tap once 50 photos are selected: with 49 selected a tap selects
                    // the 50th, and the next tap on an unselected photo shows the toast instead.
                    if (EditPhotoAdapter.this.presenter.getSelectedPhotos().size() > 49) {
                        ToastHelper.getInstance().show(view.getContext(), StringResources.story_next);
                        return;
                    }
                } else if (EditPhotoAdapter.this.presenter.getSelectedPhotos().size() > 9) {
                    ToastHelper.getInstance().show(view.getContext(), StringResources.smart_album_choose_photo);
                    return;
                }
            }
            // Only this row's icon changes here; masks on the other rows change when those rows
            // are bound again or get a payload bind.
            EditPhotoAdapter.this.presenter.selectPhoto(item);
            this.checkIcon.setImageResource(DrawableIds.bg_edit_photo_selected);
            this.listener.onPhotoSelected(item.getPhotoInfo().getTime());
        }
    }

    public EditPhotoAdapter(SelectGroupPhotoPresenter presenter, EditPhotoListener listener, String albumType, boolean storyMode) {
        this.presenter = presenter;
        this.listener = listener;
        this.albumType = albumType;
        this.storyMode = storyMode;
    }

    /**
     * Uses the same limits as onItemClick, so an unselected cell is masked exactly when a tap on
     * it would be refused; 8 is View.GONE and 0 is View.VISIBLE.
     */
    private void updateSelectState(EditPhotoViewHolder holder, PhotoFeatureItem item) {
        // Smart albums mask unselected photos once the selection limit is reached
        if (TextUtils.equals(this.albumType, "smart_album")) {
            if (this.presenter.getSelectedPhotos().contains(item)) {
                holder.maskView.setVisibility(8);
            } else if (this.storyMode) {
                if (this.presenter.getSelectedPhotos().size() > 49) {
                    holder.maskView.setVisibility(0);
                } else {
                    holder.maskView.setVisibility(8);
                }
            } else if (this.presenter.getSelectedPhotos().size() > 9) {
                holder.maskView.setVisibility(0);
            } else {
                holder.maskView.setVisibility(8);
            }
        } else {
            holder.maskView.setVisibility(8);
        }
        // The check icon depends only on selection, whatever the album type.
        if (!this.presenter.getSelectedPhotos().contains(item)) {
            holder.checkIcon.setImageResource(DrawableIds.bg_edit_photo_un_selected);
        } else {
            holder.checkIcon.setImageResource(DrawableIds.bg_edit_photo_selected);
        }
    }

    @Override
    public void onViewAttachedToWindow(EditPhotoViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int spanIndex;
        // Spread the horizontal margins over the three grid columns
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            spanIndex = params.getSpanIndex();
            // Each column gets 20dp of horizontal margin in total (20+0, 10+10, 0+20), which keeps
            // the three cell widths equal; a span index above 2 keeps its margins unchanged.
            if (spanIndex == 0) {
                params.leftMargin = this.spacing * 2;
                params.rightMargin = 0;
            } else if (spanIndex == 1) {
                params.leftMargin = params.rightMargin = this.spacing;
            } else if (spanIndex == 2) {
                params.leftMargin = 0;
                params.rightMargin = this.spacing * 2;
            }
        }
    }

    @Override
    protected EditPhotoViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new EditPhotoViewHolder(inflater.inflate(LayoutResources.item_edit_photo, parent, false));
    }

    @Override
    protected void onBindViewHolder(EditPhotoViewHolder holder, PhotoFeatureItem item) {
        // The holder needs the listener before its first tap, and a recycled holder is always
        // bound again before it is shown.
        holder.listener = this.listener;
        ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // The thumbnail is loaded into the avatar view through the shared ImageLoader service,
        // with a corner radius of 10.
        builder.setTag(item.getPhotoInfo().getThumb());
        DisplayOptions2 displayOptions = new DisplayOptions2();
        displayOptions.setRadius(10.0f);
        builder.setTransformation(displayOptions);
        builder.setTarget(holder.avatarView);
        loader.preloadImage(builder.build());
        holder.checkIcon.setVisibility(0);
        updateSelectState(holder, item);
    }

    @Override
    protected void onBindViewHolder(EditPhotoViewHolder holder, PhotoFeatureItem item, List<Object> payloads) {
        // An empty payload means a full rebind, which reloads the thumbnail; any payload means
        // that only the selection changed, so the image is left as it is.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        } else {
            updateSelectState(holder, item);
        }
    }
}
