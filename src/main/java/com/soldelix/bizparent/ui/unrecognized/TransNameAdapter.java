/*
 * Binds name entries, showing each name (or a placeholder when it is empty) with a circle-cropped
 * avatar loaded from the item's path, and lets the user pick at most one entry. The selection
 * lives in the adapter's own list. Both full binds and payload binds read that list to colour the
 * name and toggle the count icon. Each tap redraws every row and passes the selection to the
 * listener.
 */
package com.soldelix.bizparent.ui.unrecognized;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizparent.model.BatchNameItem;

import app.base.display.AppUtils;
import app.res3.ColorRes;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class TransNameAdapter extends BaseQuickAdapter<BatchNameItem, BaseViewHolder> {

    /**
     * Receives the adapter's live selection list, which holds zero or one item, together with the
     * tapped row's adapter position.
     */
    public interface OnSelectListener {
        void onSelected(List<BatchNameItem> selected, int pos);
    }

    /**
     * Holds zero or one item, and membership is decided by BatchNameItem.equals.
     */
    private List<BatchNameItem> selected = new ArrayList<>();
    private OnSelectListener listener;

    public TransNameAdapter(List<BatchNameItem> data) {
        super(LayoutRes.video_name_item, data);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the selection without notifying, so highlighted rows keep their styling until the
     * next rebind.
     */
    public void clearSelection() {
        selected.clear();
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, final BatchNameItem item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        if (selected.contains(item)) {
            helper.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff1fd3e0));
            helper.setGone(IdRes.iv_count, true);
        } else {
            helper.setGone(IdRes.iv_count, false);
            helper.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff333333));
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BatchNameItem item) {
        // An empty nickname shows a placeholder string instead.
        helper.setText(IdRes.tv_name, TextUtils.isEmpty(item.getNickName()) ? AppUtils.getString2(StringIds.str_ta_hint) : item.getNickName());
        helper.setGone(IdRes.iv_check, true);
        if (selected.contains(item)) {
            helper.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff1fd3e0));
            helper.setGone(IdRes.iv_count, true);
        } else {
            helper.setGone(IdRes.iv_count, false);
            helper.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff333333));
        }

        // The avatar is loaded into the iv_check view with a circle crop and tagged with the
        // item's path.
        ImageLoader mCommonImageLoader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder mOptionsBuilder = new ImageOptions.Builder();
        mOptionsBuilder.setTag(item.getPath());
        DisplayOptions2 displayImageOptions = new DisplayOptions2();
        displayImageOptions.setCircleCrop(true);
        mOptionsBuilder.setTransformation(displayImageOptions);
        mOptionsBuilder.setTarget(helper.getView(IdRes.iv_check));
        ImageOptions options = mOptionsBuilder.build();
        mCommonImageLoader.preloadImage(options);

        // Single selection: tapping the selected item clears it, any other item replaces it
        FrameLayout bgLayout = helper.getView(IdRes.ll_bg);
        // The click handler is set again on every bind, so it always holds the item currently
        // bound to the row.
        bgLayout.setOnClickListener(view -> {
            if (selected.contains(item)) {
                selected.clear();
            } else {
                selected.clear();
                selected.add(item);
            }
            // Every row is redrawn because the row that was selected before may sit anywhere in
            // the list.
            notifyDataSetChanged();
            OnSelectListener listener = this.listener;
            if (listener != null) {
                // The position is read at tap time. It can be -1 (NO_POSITION) if the row is being
                // removed.
                listener.onSelected(selected, helper.getAdapterPosition());
            }
        });
    }
}
