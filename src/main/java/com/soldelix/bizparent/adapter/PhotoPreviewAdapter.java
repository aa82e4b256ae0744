/*
 * Shows a strip of PhotoFeatureItem thumbnails with 10f rounded corners and marks the card at
 * selectedPosition with a highlight background. setSelectedPosition moves the mark by issuing
 * payload refreshes for the old and new positions. The payload bind handles those refreshes by
 * swapping only the card background. Image taps report their position through
 * OnPreviewSelectListener.
 */
package com.soldelix.bizparent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.PhotoFeatureItem;

import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.List;

public class PhotoPreviewAdapter extends RecyclerView.Adapter<PhotoPreviewAdapter.PreviewViewHolder> {

    private List<PhotoFeatureItem> items;
    /**
     * Starts at 0, so the first thumbnail is highlighted before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;
    private OnPreviewSelectListener listener;

    public PhotoPreviewAdapter(List<PhotoFeatureItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置position为focus状态
     *
     * @param newPosition 要设置的position
     */
    public void setSelectedPosition(int newPosition) {
        // The old position is refreshed before the field changes, but the refresh only runs later,
        // when it reads the new value and draws the old card transparent. Example: moving from 2
        // to 5 queues payload refreshes for 2 and 5, after which only 5 is highlighted.
        notifyItemChanged(selectedPosition, 1);

        selectedPosition = newPosition;
        notifyItemChanged(selectedPosition, 1);
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_img_preview,
                parent, false);
        return new PreviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Any non-empty payload list, whatever it holds, just recomputes the highlight. An empty one
     * goes to the full bind, which also reloads the thumbnail.
     */
    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (selectedPosition == position) {
                holder.cardView.setBackgroundResource(DrawableIds.publish_selected);
            } else {
                holder.cardView.setBackgroundResource(ColorRes.transparent);
            }
        }
    }

    public void setListener(OnPreviewSelectListener listener) {
        this.listener = listener;
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView imageView;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(IdRes.cd_bg);
            imageView = itemView.findViewById(IdRes.iv_img);
            imageView.setOnClickListener(this::onImageClick);
        }

        public void bind(PhotoFeatureItem item) {
            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setTag(item.getPhotoInfo().getThumb());
            DisplayOptions2 options = new DisplayOptions2();
            options.setRadius(10f);
            builder.setTransformation(options);
            builder.setTarget(imageView);
            imageLoader.preloadImage(builder.build());

            // Compares against the holder's adapter position rather than the position passed to
            // onBindViewHolder.
            if (selectedPosition == getAdapterPosition()) {
                cardView.setBackgroundResource(DrawableIds.publish_selected);
            } else {
                cardView.setBackgroundResource(ColorRes.transparent);
            }
        }

        /**
         * Reports the position without changing the highlight; the highlight changes only through
         * setSelectedPosition.
         */
        private void onImageClick(View v) {
            listener.onPageSelected(getAdapterPosition());
        }
    }

    public interface OnPreviewSelectListener {
        void onPageSelected(int position);
    }
}
