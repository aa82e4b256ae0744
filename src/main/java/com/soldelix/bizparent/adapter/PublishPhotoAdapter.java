/*
 * Lays out photo thumbnails from paths followed by one extra add cell, all with 10f rounded
 * corners. Each holder records at bind time whether it is the add cell. Thumbnail taps pass the
 * position and that flag to OnPhotoClickListener. When count exceeds 8, the cell at position 7
 * also shows a count label.
 */
package com.soldelix.bizparent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.base.display.AppUtils;

import java.util.List;

public class PublishPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> paths;
    private OnPhotoClickListener listener;
    /**
     * Set separately from paths and read only to decide the label on position 7.
     */
    private int count;

    /**
     * The extra one is the add cell after the last path. paths must be set before the list asks
     * for its size.
     */
    @Override
    public int getItemCount() {
        return paths.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PublishPhotoViewHolder) holder).bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_publish, parent, false);
        return new PublishPhotoViewHolder(view);
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    private class PublishPhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private TextView countView;
        private boolean addItem;

        public PublishPhotoViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(IdRes.iv_thumbnail);
            countView = itemView.findViewById(IdRes.tv_img_num);
            thumbView.setOnClickListener(this::onThumbClick);
        }

        public void bind() {
            // the last cell is the "add" button
            addItem = getAdapterPosition() == paths.size();
            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            // The add cell loads the drawable resource id, boxed as an Integer, instead of a path
            // string.
            builder.setTag(addItem ? Integer.valueOf(DrawableIds.bg_add_img) : paths.get(getAdapterPosition()));
            DisplayOptions2 options = new DisplayOptions2();
            options.setRadius(10f);
            builder.setTransformation(options);
            builder.setTarget(thumbView);
            imageLoader.preloadImage(builder.build());

            // Example: count 12 shows the label on position 7, formatted with 12 - 7 = 5. With
            // count 8 or less the label stays hidden on every cell.
            if (count > 8 && getAdapterPosition() == 7) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(AppUtils.getFormattedString(StringIds.publish_photo_num, count - 7));
            } else {
                countView.setVisibility(View.GONE);
            }
        }

        /**
         * addItem holds the value from this holder's latest bind, so a recycled holder reports the
         * cell it now shows.
         */
        private void onThumbClick(View v) {
            listener.onPhotoClick(getAdapterPosition(), addItem);
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position, boolean isAdd);
    }

}
