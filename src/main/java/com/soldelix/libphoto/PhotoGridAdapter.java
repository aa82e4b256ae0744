/*
 * Shows media items in a RecyclerView grid: each cell has a square thumbnail a quarter of the
 * screen width wide, a selection badge and, for items with a positive duration, an elapsed-time
 * label. Items are added with appendItems and removed only all at once by clear, and both redraw
 * the whole list. The selected-path list is kept by reference from the constructor, so the caller
 * changes that list and then rebinds. A bind with any non-empty payload redraws only the selection
 * state, through bindSelection. Taps on a cell and on its badge reach the listener's onItemClick
 * and onCountClick with the adapter position and the item's path.
 */
package com.soldelix.libphoto;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import com.soldelix.libimage.BaseImageView;
import com.soldelix.tonot.common.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {

    public interface OnPhotoActionListener {

        void onItemClick(int position, String photoPath);

        void onCountClick(int position, String photoPath);
    }

    /**
     * May be null; both click handlers check it before calling, so taps are then ignored.
     */
    private OnPhotoActionListener listener;
    private List<MediaItem> items = new ArrayList<>();
    private int itemSize;
    /**
     * Never modified here and read on every bind, so changes the caller makes show only after the
     * affected cells are rebound.
     */
    private List<String> selectedPaths;
    private int mode;

    private LayoutInflater inflater;

    public PhotoGridAdapter(OnPhotoActionListener listener, List<String> selectedPaths, int mode) {
        // Fixed at construction and used for both thumbnail dimensions: a screen width of 1080
        // gives 270, and integer division drops any remainder, so 1082 also gives 270.
        itemSize = AppUtils.getScreenWidth() / 4;
        this.listener = listener;
        this.selectedPaths = selectedPaths;
        this.mode = mode;
    }

    /**
     * Notifies a full data change, so every visible cell is redrawn or removed.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public MediaItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends after the existing items with no duplicate check, then notifies a full data change
     * rather than only the inserted range.
     */
    public void appendItems(List<MediaItem> appendItems) {
        items.addAll(appendItems);
        notifyDataSetChanged();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private BaseImageView imageView;
        private ImageView countView;
        private ImageView transparentView;
        private TextView durationView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdResIds.avatar);
            countView = itemView.findViewById(IdResIds.count);
            transparentView = itemView.findViewById(IdResIds.tv_transparent);
            countView.setVisibility(View.VISIBLE);
            durationView = itemView.findViewById(IdResIds.duration);

            countView.setOnClickListener(this);
            itemView.setOnClickListener((v) -> onItemViewClicked(v));

        }

        @Override
        public void onClick(View v) {
            // A holder being removed or not yet laid out reports NO_POSITION (-1); returning early
            // keeps getItem(-1) from throwing inside List.get.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onCountClick(position, PhotoGridAdapter.this.getItem(position).getPath());
            }
        }

        private void onItemViewClicked(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(position, PhotoGridAdapter.this.getItem(position).getPath());
            }
        }

    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created from the first parent's context and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new PhotoViewHolder(inflater.inflate(LayoutResIds.item_choose_image, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        MediaItem item = getItem(position);
        ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getPath());
        builder.setTargetHeight(itemSize);
        builder.setTargetWidth(itemSize);
        builder.setTarget(holder.imageView);
        // The request carries the path as its tag and itemSize for both width and height, so each
        // cell asks for a square image.
        loader.preloadImage(builder.build());
        bindSelection(holder, item.getPath());
        if (item.getDuration() > 0) {
            holder.durationView.setVisibility(View.VISIBLE);
            // Duration is taken as milliseconds and cut to whole seconds: 65000 becomes 65, which
            // formatElapsedTime shows as 1:05.
            holder.durationView.setText(DateUtils.formatElapsedTime(item.getDuration() / 1000));
        } else {
            holder.durationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, which super passes on to the two-argument
        // onBindViewHolder; any payload at all, whatever it holds, only reruns bindSelection and
        // leaves the thumbnail and duration label as they were.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            MediaItem item = getItem(position);
            bindSelection(holder, item.getPath());
        }
    }

    private void bindSelection(final PhotoViewHolder holder, String path) {
        // in mode 1, only items of the same kind (image or video) as the first selected one can be picked
        if (mode == 1) {
            final List<String> selects = new ArrayList<>(selectedPaths);
            if (selects.size() > 0) {
                // The kind of the first selected path decides: when it is an image, video cells
                // lose their badge, show the overlay and stop taking clicks; when it is not an
                // image, image cells get that treatment instead.
                if (MediaUtils.isImageFile(selects.get(0))) {
                    holder.countView.setVisibility(MediaUtils.isImageFile(path) ? View.VISIBLE : View.GONE);
                    holder.transparentView.setVisibility(MediaUtils.isImageFile(path) ? View.GONE : View.VISIBLE);
                    holder.itemView.setEnabled(MediaUtils.isImageFile(path));
                } else {
                    holder.countView.setVisibility(MediaUtils.isImageFile(path) ? View.GONE : View.VISIBLE);
                    holder.transparentView.setVisibility(MediaUtils.isImageFile(path) ? View.VISIBLE : View.GONE);
                    holder.itemView.setEnabled(MediaUtils.isImageFile(path) ? false : true);
                }
            } else {
                // With nothing selected yet, every cell is pickable. Outside mode 1 this block is
                // skipped, and the badge stays visible as set in the holder's constructor.
                holder.countView.setVisibility(View.VISIBLE);
                holder.transparentView.setVisibility(View.GONE);
                holder.itemView.setEnabled(true);
            }
        }
        // Runs in every mode: the badge icon follows whether selectedPaths contains this path, as
        // judged by List.contains.
        if (!selectedPaths.contains(path)) {
            holder.countView.setImageResource(DrawableResIds.bg_edit_photo_un_selected);
        } else {
            holder.countView.setImageResource(DrawableResIds.bg_edit_photo_selected);
        }
    }

}
