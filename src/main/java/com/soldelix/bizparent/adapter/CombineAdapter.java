/*
 * Backs a selectable list of CombineItem rows. Each row shows a checkbox, a name, and a cover
 * image with a 10f corner radius; the name falls back to a generic title string when the nickname
 * is empty. Row clicks toggle membership in selectedItems, and both bind and the payload bind read
 * that list to set the checkbox. In mode 1, selecting a row first clears the earlier selection and
 * repaints it. Selection changes and look-icon taps are reported through CombineItemListener.
 */
package com.soldelix.bizparent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizparent.model.CombineItem;
import com.soldelix.libimage.BaseImageView;
import com.soldelix.tonot.uibase.adapter.BaseListAdapter;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CombineAdapter extends BaseListAdapter<CombineItem, CombineAdapter.CombineViewHolder> {

    /**
     * Membership is tested with contains and remove, so it follows CombineItem's equals.
     * replaceItems does not touch this list, so items equal to earlier selections still draw
     * checked.
     */
    private List<CombineItem> selectedItems = new ArrayList<>();
    /**
     * Value 1 means single selection; any other value lets rows be selected independently.
     */
    private int mode;
    private CombineItemListener listener;

    public CombineAdapter(int mode, CombineItemListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy, so callers see later clicks, and any change they
     * make alters what bind shows.
     */
    public List<CombineItem> getSelectedItems() {
        return selectedItems;
    }

    public List<CombineItem> getAllItems() {
        return getItems();
    }

    @Override
    public void onBindViewHolder(CombineViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public void replaceItems(List<CombineItem> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public CombineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_combine, parent, false);
        return new CombineViewHolder(view);
    }

    /**
     * A first payload of 1 only resets the checkbox from selectedItems, skipping the name and
     * image reload. An empty payload list falls back to the full bind, and any other first payload
     * does nothing.
     */
    @Override
    public void onBindViewHolder(CombineViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            int action = (Integer) payloads.get(0);
            if (1 == action) {
                CombineItem item = getItem(position);
                holder.checkBox.setChecked(selectedItems.contains(item));
            }
        }
    }

    public interface CombineItemListener {
        void onItemSelected(CombineItem item);

        void onSelectionChanged();
    }

    public class CombineViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView lookView;
        private BaseImageView headView;
        private TextView nameView;

        public CombineViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(IdRes.cb_choose);
            lookView = itemView.findViewById(IdRes.iv_look);
            headView = itemView.findViewById(IdRes.iv_head);
            nameView = itemView.findViewById(IdRes.tv_name);

            itemView.setOnClickListener(this::onItemClick);
            lookView.setOnClickListener(this::onLookClick);
            // With the checkbox not clickable, taps on it reach the row listener, so user taps
            // change it only through onItemClick.
            checkBox.setClickable(false);
        }

        /**
         * The look icon reports its row through onItemSelected and leaves the selection alone.
         * Clicks arriving while the holder has no adapter position are dropped.
         */
        private void onLookClick(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            CombineItem combineItem = getItem(adapterPosition);
            if (listener != null) {
                listener.onItemSelected(combineItem);
            }
        }

        public void bind(CombineItem item) {
            if (selectedItems.contains(item)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            nameView.setText(TextUtils.isEmpty(item.getNickName()) ?
                    itemView.getContext().getString(StringIds.group_un_know_title) : item.getNickName());

            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setTag(item.getCoverPath());
            DisplayOptions2 options = new DisplayOptions2();
            options.setRadius(10f);
            builder.setTransformation(options);
            builder.setTarget(headView);
            imageLoader.preloadImage(builder.build());
        }

        /**
         * Uses the checkbox's current state as the truth: a checked row is unchecked and removed,
         * an unchecked row is checked and added. The listener hears onSelectionChanged either way.
         */
        private void onItemClick(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            CombineItem model = getItem(adapterPosition);
            boolean checked = checkBox.isChecked();
            if (checked) {
                checkBox.setChecked(false);
                selectedItems.remove(model);
            } else {
                // mode 1 allows only one selected item: clear the previous one first
                if (mode == 1) {
                    if (!selectedItems.isEmpty()) {
                        // Only the first selected row found is repainted, since mode 1 keeps at
                        // most one. The refresh is queued, so by the time it runs selectedItems
                        // has been cleared and the old row binds unchecked. Example: rows A and B
                        // with A selected; clicking B queues payload 1 for index 0, clears the
                        // list and adds B, and A then redraws unchecked.
                        List<CombineItem> combineItems = getItems();
                        for (int i = 0; i < combineItems.size(); i++) {
                            if (selectedItems.contains(combineItems.get(i))) {
                                notifyItemChanged(i, 1);
                                break;
                            }
                        }
                        selectedItems.clear();
                    }
                }

                checkBox.setChecked(true);
                selectedItems.add(model);

            }
            if (listener != null) {
                listener.onSelectionChanged();
            }
        }
    }

}
