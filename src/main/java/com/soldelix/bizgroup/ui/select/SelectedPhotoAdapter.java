/*
 * Shows the chosen photos as a list of rounded thumbnails, each with a delete button. A delete
 * removes the photo from the list the adapter holds, tells RecyclerView which position was removed
 * and then passes the removed item to SelectedPhotoListener. While mode is 0, each position from
 * 30 on shows a too_much marker.
 */
package com.soldelix.bizgroup.ui.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;

import app.res.LayoutResources;
import app.res.IdResources;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.SelectedPhotoViewHolder> {
    private List<PhotoFeatureItem> photos = new ArrayList<>();
    private SelectedPhotoListener listener;
    /**
     * At 0, which is the field's default, positions from 30 on show the too_much marker; any other
     * value hides the marker on every row.
     */
    private int mode;

    public interface SelectedPhotoListener {
        void onPhotoRemoved(PhotoFeatureItem photoFeatureItem);
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    /**
     * Keeps the caller's list itself and notifies no change, so the caller must refresh the
     * adapter; a later delete also removes the photo from that same list.
     */
    public void setPhotos(List<PhotoFeatureItem> photos) {
        this.photos = photos;
    }

    public SelectedPhotoAdapter(SelectedPhotoListener listener) {
        this.listener = listener;
    }

    public List<PhotoFeatureItem> getPhotos() {
        return this.photos;
    }

    @Override
    public SelectedPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.item_select_photo_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPhotoViewHolder holder, int position) {
        PhotoInfo photoInfo = this.photos.get(position).getPhotoInfo();
        ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(photoInfo.getThumb());
        DisplayOptions2 displayOptions = new DisplayOptions2();
        displayOptions.setRadius(10.0f);
        builder.setTransformation(displayOptions);
        builder.setTarget(holder.avatarView);
        loader.preloadImage(builder.build());
        // Mark photos beyond the first 30 as too many
        if (this.mode == 0) {
            // Positions start at 0, so the marker first appears on the 31st photo (position 30); 0
            // is View.VISIBLE and 8 is View.GONE.
            holder.tooMuchView.setVisibility(position >= 30 ? 0 : 8);
        } else {
            holder.tooMuchView.setVisibility(8);
        }
    }

    public class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private ImageView deleteView;
        private View tooMuchView;

        public SelectedPhotoViewHolder(View itemView) {
            super(itemView);
            this.tooMuchView = itemView.findViewById(IdResources.too_much);
            this.avatarView = (ImageView) itemView.findViewById(IdResources.avatar);
            this.deleteView = (ImageView) itemView.findViewById(IdResources.delete);
            this.deleteView.setOnClickListener(this::onDeleteClick);
        }

        public void onDeleteClick(View view) {
            int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, which is returned while the row is already being
            // removed; removing at that index would throw.
            if (position != -1) {
                // The list is changed before notifyItemRemoved so that RecyclerView sees the new
                // count; the listener then gets the removed item even if it was not the last one.
                PhotoFeatureItem photoFeatureItem = SelectedPhotoAdapter.this.photos.remove(position);
                SelectedPhotoAdapter.this.notifyItemRemoved(position);
                if (SelectedPhotoAdapter.this.listener != null) {
                    SelectedPhotoAdapter.this.listener.onPhotoRemoved(photoFeatureItem);
                }
            }
        }
    }
}
