/*
 * Binds each photo item to a grid cell whose avatar image is requested through the shared
 * ImageLoader with rounded corners. Taps on that image are reported by adapter position to one
 * registered listener. Side margins are set per column each time a cell is attached, and partial
 * rebinds that carry a payload leave the cell untouched.
 */
package com.soldelix.appcommon.ui.avatar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.PhotoFeatureItem;

import app.base.display.AppUtils;
import app.res.IdResources;
import app.res.LayoutResources;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import me.drakeet.multitype.ItemViewBinder;

import java.util.List;

public class AvatarAdapter extends ItemViewBinder<PhotoFeatureItem, AvatarAdapter.AvatarViewHolder> {

    /**
     * Spacing unit in pixels, converted once from 10dp; the margin rules use one or two of it.
     */
    private int itemSpacing = AppUtils.dp2px(10.0F);
    /**
     * Single listener; a tap before setOnItemClickListener has been called would dereference null.
     */
    private OnItemClickListener clickListener;

    /**
     * Receives the adapter position of the tapped cell, which can be RecyclerView.NO_POSITION.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {

        private View avatarView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(IdResources.avatar);
            // Only the avatar view is clickable, not the whole cell.
            avatarView.setOnClickListener(this::onClick);
        }

        private void onClick(View view) {
            // getAdapterPosition is read at click time, so it reflects moves and removals made
            // since binding.
            clickListener.onItemClick(getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected AvatarViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(LayoutResources.item_edit_photo, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    protected void onViewAttachedToWindow(AvatarViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // With s = 10dp, the span index picks the margins. 0 gets 20dp left and 0 right, 1
        // gets 10dp on each side, and 2 gets 0 left and 20dp right. Every cell ends up with 20dp
        // in total, so the three columns stay equal in width. Any other value keeps its current
        // margins.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // The span index is the column, 0 to 2, because the grid has three spans and each cell
            // takes one.
            int spanIndex = lp.getSpanIndex();
            switch (spanIndex) {
                case 0:
                    lp.leftMargin = itemSpacing * 2;
                    lp.rightMargin = 0;
                    break;
                case 2:
                    lp.leftMargin = 0;
                    lp.rightMargin = itemSpacing * 2;
                    break;
                case 1:
                    lp.leftMargin = itemSpacing;
                    lp.rightMargin = itemSpacing;
                    break;
            }
        }
    }

    @Override
    protected void onBindViewHolder(AvatarViewHolder holder, PhotoFeatureItem item) {
        // Builds one request per bind, with the photo's thumb value as tag, a 10.0 corner radius
        // and the cell's avatar view as target, then passes it to preloadImage.
        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getPhotoInfo().getThumb());
        DisplayOptions2 displayOptions2 = new DisplayOptions2();
        displayOptions2.setRadius(10.0F);
        builder.setTransformation(displayOptions2);
        builder.setTarget(holder.avatarView);
        imageLoader.preloadImage(builder.build());
    }

    @Override
    protected void onBindViewHolder(AvatarViewHolder holder, PhotoFeatureItem item, List<Object> payloads) {
        // With payloads present nothing is rebound, so notifyItemChanged with a payload causes no
        // visible change in these cells. An empty payload list falls through to the superclass,
        // which runs the two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        }
    }

}
