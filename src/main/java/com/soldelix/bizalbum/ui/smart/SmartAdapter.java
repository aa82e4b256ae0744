/*
 * Binds PhotoInfo items for a multitype list. Each bind loads the thumbnail through the
 * ImageLoader service, then shows a start label, an end label, a range background or nothing,
 * depending on the cell's adapter position. startPosition, endPosition and selectMode are set from
 * outside and only affect cells that are bound again afterwards. Taps on the thumbnail reach the
 * listener together with the current adapter position.
 */
package com.soldelix.bizalbum.ui.smart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.libimage.BaseImageView;

import app.base.R;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import com.soldelix.tonot.common.utils.CollectionUtils;

import me.drakeet.multitype.ItemViewBinder;

import java.util.List;

public final class SmartAdapter extends ItemViewBinder<PhotoInfo, SmartAdapter.ViewHolder> {
    /**
     * Receives thumbnail taps; the ViewHolder click handler reads it through getListener.
     */
    private final OnItemClickListener listener;
    /**
     * Adapter position that gets the start label; any negative value, including the constructor's
     * -1, hides every overlay.
     */
    private int startPosition;
    /**
     * Adapter position that gets the end label; it has an effect only when it is greater than
     * startPosition.
     */
    private int endPosition;
    /**
     * Only mode 0 shows range overlays; any other value clears them on every cell.
     */
    private int selectMode;

    public final void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public final OnItemClickListener getListener() {
        return listener;
    }

    public final int getStartPosition() {
        return startPosition;
    }

    public final int getSelectMode() {
        return selectMode;
    }

    public final int getEndPosition() {
        return endPosition;
    }

    public final void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public final void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    @Override
    protected ViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.item_select_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, PhotoInfo item) {
        // The loader service is looked up on each bind; the thumbnail is the request tag, the
        // holder's avatar view is the target, and a rounded placeholder shows until the image
        // loads.
        ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getThumb());
        builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        builder.setPlaceholderResId(R.drawable.bg_f8f8f8_round_10);
        builder.setTarget(holder.getAvatarView());
        imageLoader.preloadImage(builder.build());
        // The overlay is recomputed on every full bind because a recycled holder may still show
        // another cell's label.
        updateItemVisibility(holder);

    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, PhotoInfo item, List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
        // The overlay is refreshed here only when payloads are non-empty.
        if (!CollectionUtils.isEmpty(payloads)) {
            updateItemVisibility(holder);
        }

    }

    private void updateItemVisibility(ViewHolder holder) {
        // With start 3, end 6 and mode 0, position 3 shows the start label, 4 and 5 the
        // background, 6 the end label, and every other position neither; if end is not past start,
        // only position 3 is marked.
        if (startPosition >= 0 && this.selectMode == 0) {
            if (holder.getAdapterPosition() == startPosition) {
                holder.getBgView().setVisibility(View.GONE);
                holder.getDescView().setVisibility(View.VISIBLE);
                holder.getDescView().setText(R.string.str_smart_item_start);
            } else if (endPosition > startPosition) {
                // Items between start and end get the background, the end item gets its label
                if (startPosition + 1 <= holder.getAdapterPosition() && endPosition > holder.getAdapterPosition()) {
                    holder.getBgView().setVisibility(View.VISIBLE);
                    holder.getDescView().setVisibility(View.GONE);
                } else if (holder.getAdapterPosition() == endPosition) {
                    holder.getBgView().setVisibility(View.GONE);
                    holder.getDescView().setVisibility(View.VISIBLE);
                    holder.getDescView().setText(R.string.str_smart_item_end);
                } else {
                    holder.getBgView().setVisibility(View.GONE);
                    holder.getDescView().setVisibility(View.GONE);
                }
            } else {
                // Reached when there is no valid end, for instance when end is still -1 after only
                // a start was picked.
                holder.getBgView().setVisibility(View.GONE);
                holder.getDescView().setVisibility(View.GONE);
            }
        } else {
            // A negative start or a selectMode other than 0 clears both overlay views.
            holder.getBgView().setVisibility(View.GONE);
            holder.getDescView().setVisibility(View.GONE);
        }
    }

    public static final class Companion {
        private Companion() {}
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the thumbnail, background and description views from item_select_photo and forwards
     * thumbnail taps to the adapter's listener.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        private BaseImageView avatarView;

        private ImageView bgView;

        private TextView descView;


        public final BaseImageView getAvatarView() {
            return this.avatarView;
        }

        public final ImageView getBgView() {
            return this.bgView;
        }

        public final TextView getDescView() {
            return this.descView;
        }


        public ViewHolder(View view) {
            super(view);
            View child = itemView.findViewById(R.id.avatar);
            this.avatarView = (BaseImageView) child;
            child = this.itemView.findViewById(R.id.iv_look);
            ImageView lookView = (ImageView) child;
            child = this.itemView.findViewById(R.id.tv_desc);
            this.descView = (TextView) child;
            child = this.itemView.findViewById(R.id.iv_bg);
            this.bgView = (ImageView) child;
            this.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // RecyclerView reports -1 (NO_POSITION) while the holder has no bound
                    // position, so such taps are ignored.
                    if (ViewHolder.this.getAdapterPosition() != -1) {
                        getListener().onItemClick(ViewHolder.this.getAdapterPosition());
                    }

                }
            });
        }
    }

    public SmartAdapter(SmartAdapter.OnItemClickListener listener) {
        super();
        this.listener = listener;
        // Both positions start at -1, so no overlay shows until a start is set.
        this.startPosition = -1;
        this.endPosition = -1;
    }

}
