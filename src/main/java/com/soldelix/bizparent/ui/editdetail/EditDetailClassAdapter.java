/*
 * Binds a list of class names as text chips, and the chip at selectedPosition uses the selected
 * background. setSelectedPosition refreshes every row with a payload. convertPayloads handles that
 * by redrawing only the background and leaving the text untouched.
 */
package com.soldelix.bizparent.ui.editdetail;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizparent.model.EditDetailClassItem;

import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;

import java.util.List;

public class EditDetailClassAdapter extends BaseQuickAdapter<EditDetailClassItem, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is drawn as selected until set otherwise.
     */
    private int selectedPosition;

    public EditDetailClassAdapter(List<EditDetailClassItem> data) {
        super(LayoutRes.item_class, data);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Payload 1 on all rows routes to convertPayloads instead of a full rebind.
        notifyItemRangeChanged(0, getItemCount(), 1);
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, EditDetailClassItem item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        TextView textView = helper.getView(IdRes.tv_name);
        if (selectedPosition == helper.getAdapterPosition()) {
            textView.setBackgroundResource(DrawableIds.bg_edit_class_select);
        } else {
            textView.setBackgroundResource(DrawableIds.bg_edit_class_un_select);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, EditDetailClassItem item) {
        TextView textView = helper.getView(IdRes.tv_name);
        // A null name shows as empty text.
        textView.setText(item.getName() == null ? "" : item.getName());
        if (selectedPosition == helper.getAdapterPosition()) {
            textView.setBackgroundResource(DrawableIds.bg_edit_class_select);
        } else {
            textView.setBackgroundResource(DrawableIds.bg_edit_class_un_select);
        }
    }
}
