/*
 * Lists dialog choices as name and date rows with one highlighted selection. setSelectedItem
 * stores the choice and rebinds every row. convert compares each row with the stored item through
 * equals, then shows the select icon and a darker name colour for a match and a lighter one for
 * the rest.
 */
package com.soldelix.bizparent.ui.quick;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizparent.model.QuickDialogItem;

import app.base.display.AppUtils;
import app.res3.ColorRes;
import app.res3.IdRes;
import app.res3.LayoutRes;

import java.util.List;

public class QuickPublishDialogAdapter extends BaseQuickAdapter<QuickDialogItem, BaseViewHolder> {

    /**
     * Stays null until setSelectedItem is called; by the equals contract no row matches null, so
     * no row is highlighted at first.
     */
    private QuickDialogItem selectedItem;

    public QuickPublishDialogAdapter(List<QuickDialogItem> data) {
        super(LayoutRes.item_quick_dialog, data);
    }

    public void setSelectedItem(QuickDialogItem selectedItem) {
        this.selectedItem = selectedItem;
        // A full refresh is used because the old and new selected rows are not tracked by
        // position.
        notifyDataSetChanged();
    }

    public QuickDialogItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickDialogItem quickDialogItem) {
        helper.setText(IdRes.tv_name, quickDialogItem.getName());
        //设置时间
        helper.setText(IdRes.tv_date, TextUtils.isEmpty(quickDialogItem.getDate()) ? "" : quickDialogItem.getDate());
        //当前选择的item
        if (quickDialogItem.equals(selectedItem)) {
            // Passes true for the matching row and false for every other row, together with its
            // name colour.
            helper.setGone(IdRes.iv_select, true);
            helper.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff333333));
        } else {
            helper.setGone(IdRes.iv_select, false);
            helper.setTextColor(IdRes.tv_name, AppUtils.getColor(ColorRes.color_ff999999));
        }
        //位置为6的item不显示底部的分割线
        if (helper.getAdapterPosition() == 6) {
            helper.setGone(IdRes.line, false);
        } else {
            helper.setGone(IdRes.line, true);
        }
    }
}
