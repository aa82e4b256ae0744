/*
 * Feeds a RecyclerView with one thumbnail cell per photo item plus a trailing cell that serves as
 * the add-photo button. The caller supplies the list with setPhotoItems, a separate total with
 * setPhotoCount, and a click listener. Each bind reloads the cell's image through the ImageLoader
 * service, and on the eighth cell it can show how many photos are not displayed. Clicks report the
 * position and whether the add cell was tapped.
 */
package com.soldelix.bizparent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.PhotoFeatureItem;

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

public class PublishPhotoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be set before the adapter is attached, because getItemCount and bindData read its size
     * without a null check.
     */
    private List<PhotoFeatureItem> photoItems;

    /**
     * Must be set before any thumbnail is clicked, because onThumbClick calls it without a check.
     */
    private OnPhotoClickListener clickListener;

    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;

        private TextView numberView;

        /**
         * Recorded at bind time, so a click reports the role the cell had when it was last bound.
         */
        private boolean isAddButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(IdRes.iv_thumbnail);
            numberView = itemView.findViewById(IdRes.tv_img_num);
            // Wired once per holder; the position is read when the click happens, not when the
            // holder is created.
            thumbView.setOnClickListener(v -> onThumbClick(v));
        }

        public void bindData() {
            // the extra last item is the "add photo" button
            this.isAddButton = getAdapterPosition() == photoItems.size();
            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            // The add cell's position equals the list size, so it must not index photoItems; it
            // loads the drawable id boxed as an Integer instead of a thumbnail.
            builder.setTag(isAddButton ? Integer.valueOf(DrawableIds.bg_add_img) : photoItems.get(getAdapterPosition()).getPhotoInfo().getThumb());
            DisplayOptions2 options = new DisplayOptions2();
            options.setRadius(10f);
            builder.setTransformation(options);
            builder.setTarget(thumbView);
            imageLoader.preloadImage(builder.build());
            // Example: with photoCount 12, the cell at position 7 (the eighth) shows the label
            // formatted with 5 = 12 - 7; with photoCount 8 or fewer, no label appears.
            if (photoCount > 8 && getAdapterPosition() == 7) {
                numberView.setVisibility(View.VISIBLE);
                numberView.setText(AppUtils.getFormattedString(StringIds.publish_photo_num, photoCount - 7));
                return;
            }
            // Hidden on every other bind because holders are recycled and may still carry the
            // label from an earlier position.
            numberView.setVisibility(View.GONE);
        }

        private void onThumbClick(View v) {
            clickListener.onPhotoClick(getAdapterPosition(), isAddButton);
        }

    }

    /**
     * Total used only for the overflow label; it is set independently of photoItems.size().
     */
    private int photoCount;

    public void setPhotoItems(List<PhotoFeatureItem> photoItems) {
        this.photoItems = photoItems;
    }

    public void setPhotoCount(int count) {
        this.photoCount = count;
    }

    @Override
    public int getItemCount() {
        // The extra item is the add-photo cell.
        return photoItems.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PhotoViewHolder)holder).bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_publish, parent, false);
        return new PhotoViewHolder(view);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position, boolean isAddButton);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener l){
        this.clickListener = l;
    }

}
