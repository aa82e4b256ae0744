/*
 * Binds photo and video thumbnails for the quick-clear editor. Each row has a checkbox image that
 * is shown only while the presenter's select-mode LiveData is true, and is drawn as checked when
 * the photo is in the presenter's selected-photos collection. A long press outside select mode
 * asks the presenter to enter it and selects the pressed photo. A tap on the checkbox toggles the
 * photo in or out of that collection. Every change is reported to the PhotoSelectListener.
 * Payloads 2 and 3 rerun only the checkbox or publish-state update, without reloading the
 * thumbnail.
 */
package com.soldelix.appcommon.ui.clear;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.storage.PhotoInfo;

import app.base.display.AppUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.res3.DrawableIds;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import me.drakeet.multitype.ItemViewBinder;

import java.util.List;

public class EditPhotoAdapter extends ItemViewBinder<PhotoInfo, EditPhotoAdapter.PhotoViewHolder> {

    /**
     * Also copied into each holder on every bind, and the holder's click handlers call it from
     * there.
     */
    private PhotoSelectListener listener;
    private QuickClearPresenter presenter;

    public EditPhotoAdapter(QuickClearPresenter presenter, PhotoSelectListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    private void updateCheckbox(PhotoViewHolder holder, PhotoInfo photoInfo) {
        // The select-mode value is unboxed, so it must be non-null whenever a row binds.
        if ((Boolean) presenter.getSelectModeLiveData().getValue()) {
            holder.countImage.setVisibility(View.VISIBLE);
            // Membership is decided by PhotoInfo equality in the presenter's collection, not by
            // position.
            if (!presenter.getSelectedPhotos().contains(photoInfo)) {
                holder.countImage.setImageResource(DrawableIds.bg_edit_photo_un_selected);
            } else {
                holder.countImage.setImageResource(DrawableIds.bg_edit_photo_selected);
            }
        } else {
            holder.countImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected PhotoViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new PhotoViewHolder(inflater.inflate(LayoutResources.item_edit_photo, parent, false));
    }

    @Override
    protected void onBindViewHolder(PhotoViewHolder holder, PhotoInfo item) {
        // Holders are recycled, so the listener is set again on each bind rather than once at
        // creation.
        holder.listener = listener;

        // Loads the thumb into the avatar view with corners rounded at radius 10.
        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getThumb());

        DisplayOptions2 roundedCorners = new DisplayOptions2();
        roundedCorners.setRadius(10.0f);

        builder.setTransformation(roundedCorners);
        builder.setTarget(holder.avatarView);
        imageLoader.preloadImage(builder.build());

        updateCheckbox(holder, item);

        // Every bound row is shown as published; the item is not consulted.
        updatePublishState(holder);

        // Type 1 items show the video overlay; any other type hides it, which also clears it on
        // recycled views.
        if (item.getType() == 1) {
            holder.videoImage.setVisibility(View.VISIBLE);
        } else {
            holder.videoImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindViewHolder(PhotoViewHolder holder, PhotoInfo item, List<Object> payloads) {
        // An empty payload list means a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        } else {
            for (Object o : payloads) {
                if (o instanceof Integer) {
                    int action = (int) o;
                    // payload 2 refreshes the checkbox, 3 the publish state
                    switch (action) {
                        case 2:
                            updateCheckbox(holder, item);
                            break;
                        case 3:
                            updatePublishState(holder);
                            break;
                    }
                }
            }
        }
    }

    private void updatePublishState(PhotoViewHolder holder) {
        holder.publishText.setText(StringRes.published);
        holder.publishText.setCompoundDrawables(AppUtils.getDrawable(DrawableIds.ic_dot_published), null, null, null);
    }

    public interface PhotoSelectListener {
        void onSelect(PhotoInfo item);

        void onUnselect(PhotoInfo item);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private View avatarView;
        private TextView publishText;
        private ImageView countImage;
        private ImageView videoImage;
        private PhotoSelectListener listener;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(IdResources.avatar);
            publishText = itemView.findViewById(IdResources.publish);
            countImage = itemView.findViewById(IdResources.count);
            videoImage = itemView.findViewById(IdResources.video);

            itemView.setOnLongClickListener(this);
            countImage.setOnClickListener(this::onCheckClick);
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press on a row that is being removed, or while the checkbox is visible
            // (already in select mode), returns false so the press is not consumed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
            if (countImage.getVisibility() != View.GONE) {
                return false;
            }

            // Only a presenter that agrees to select mode lets the pressed photo be selected.
            if (presenter.setSelectMode(true)) {
                PhotoInfo photoInfo = (PhotoInfo) getAdapter().getItems().get(getAdapterPosition());
                // The collection and the checkbox image are updated directly, so this row is
                // correct at once without waiting for a payload rebind.
                presenter.getSelectedPhotos().add(photoInfo);
                countImage.setVisibility(View.VISIBLE);
                countImage.setImageResource(DrawableIds.bg_edit_photo_selected);
                listener.onSelect(photoInfo);
                return true;
            }
            return false;
        }

        /**
         * The checkbox is visible only in select mode, so this toggle runs only there; it adds or
         * removes the photo and reports the matching listener call.
         */
        public void onCheckClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            PhotoInfo photoInfo = (PhotoInfo) getAdapter().getItems().get(getAdapterPosition());
            if (presenter.getSelectedPhotos().contains(photoInfo)) {
                presenter.getSelectedPhotos().remove(photoInfo);
                countImage.setImageResource(DrawableIds.bg_edit_photo_un_selected);
                listener.onUnselect(photoInfo);
            } else {
                presenter.getSelectedPhotos().add(photoInfo);
                countImage.setImageResource(DrawableIds.bg_edit_photo_selected);
                listener.onSelect(photoInfo);
            }
        }
    }
}
