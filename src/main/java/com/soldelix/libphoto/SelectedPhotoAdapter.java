/*
 * Adapter for the horizontal strip of selected paths; each row loads a rounded thumbnail through
 * the ImageLoader service and has a delete button. setSelectedPaths replaces the shown list
 * wholesale. A delete removes the item from that list in place and then tells the
 * OnPhotoRemoveListener which path went. getSelectedPaths exposes the live list, which drag
 * reordering edits directly.
 */
package com.soldelix.libphoto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.image.request.DisplayOptions2;
import app.base.display.AppUtils;
import com.soldelix.libimage.BaseImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter
        .SelectedPhotoViewHolder> {
    private List<String> selectedPaths;
    private LayoutInflater inflater;
    private OnPhotoRemoveListener removeListener;
    private int thumbSize;
    private int previewSize;

    public SelectedPhotoAdapter(OnPhotoRemoveListener listener) {
        selectedPaths = new ArrayList<>();
        removeListener = listener;
        // Thumbnails are square at a sixth of the screen width, so a 1080 px screen gives 180 px.
        thumbSize = AppUtils.getScreenWidth() / 6;
        // Used as the corner radius applied to each thumbnail.
        previewSize = 10;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public String getItem(int position) {
        return selectedPaths.get(position);
    }

    @Override
    public int getItemCount() {
        return selectedPaths.size();
    }

    /**
     * Swaps the reference without notifying, so callers must dispatch a DiffUtil result
     * afterwards, as the fragment does.
     */
    public void setSelectedPaths(List<String> paths) {
        selectedPaths = paths;
    }

    public void clearSelected() {
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    @Override
    public SelectedPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent and then reused.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new SelectedPhotoViewHolder(inflater.inflate(LayoutIds.item_select_photo_selected,
                parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPhotoViewHolder holder, int position) {
        String item = getItem(position);
        ImageLoader imageService = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item);
        DisplayOptions2 transformation = new DisplayOptions2();
        transformation.setRadius(previewSize);
        builder.setTransformation(transformation);
        builder.setTargetHeight(thumbSize);
        builder.setTargetWidth(thumbSize);
        builder.setTarget(holder.avatarView);
        imageService.preloadImage(builder.build());
        // The marker view is shown from position 30 onward, that is, on the 31st item and every
        // later one.
        holder.tooMuchView.setVisibility(position >= 30 ? View.VISIBLE : View.GONE);
    }

    public class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {
        private BaseImageView avatarView;
        private ImageView deleteButton;
        private View tooMuchView;

        public SelectedPhotoViewHolder(View itemView) {
            super(itemView);
            tooMuchView = itemView.findViewById(ViewIds.too_much);
            avatarView = itemView.findViewById(ViewIds.avatar);
            deleteButton = itemView.findViewById(ViewIds.delete);
            deleteButton.setOnClickListener(this::onDeleteClick);
        }

        public void onDeleteClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION means the row no longer maps to an item, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Removes the path from this adapter's list first; the listener then mirrors the
            // removal in the fragment's selection.
            String removed = selectedPaths.remove(position);
            notifyItemRemoved(position);
            if (removeListener != null) {
                removeListener.onPhotoRemoved(removed);
            }
        }
    }

    public static interface OnPhotoRemoveListener {
        void onPhotoRemoved(String item);
    }
}
