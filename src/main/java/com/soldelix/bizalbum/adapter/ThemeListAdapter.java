/*
 * Binds theme rows: each row shows a title plus photo and text counters formatted as current
 * against maximum. A counter turns highlighted once it reaches a positive maximum.
 */
package com.soldelix.bizalbum.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizalbum.model.ThemeItem;

import app.res2.ColorIds;
import app.res2.ResId;
import app.res2.LayoutIds;
import app.res2.StringResourceIds;
import app.base.display.AppUtils;

import java.util.List;

public final class ThemeListAdapter extends BaseQuickAdapter<ThemeItem, BaseViewHolder> {


    public ThemeListAdapter(List<ThemeItem> mData) {
        super(LayoutIds.item_theme, mData);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    protected void convert(BaseViewHolder helper, ThemeItem item) {
        helper.setText(ResId.tv_title, item.getName());
        // Highlighted only when the maximum is positive and reached. For example, 3/3 is
        // highlighted, while 2/3 and 0/0 stay grey.
        if (item.getPhotoMax() > 0 && item.getPhotoMax() == item.getPhotoCurrent()) {
            helper.setTextColor(ResId.tv_photo, AppUtils.getColor(ColorIds.color_ff1fd3e0));
        } else {
            helper.setTextColor(ResId.tv_photo, AppUtils.getColor(ColorIds.color_ff999999));
        }
        if (item.getTextMax() > 0 && item.getTextMax() == item.getTextCurrent()) {
            helper.setTextColor(ResId.tv_text, AppUtils.getColor(ColorIds.color_ff1fd3e0));
        } else {
            helper.setTextColor(ResId.tv_text, AppUtils.getColor(ColorIds.color_ff999999));
        }
        // Each counter's visibility flag is whether current plus maximum is above zero, so a 0/0
        // counter gets the opposite state from one with any count.
        helper.setGone(ResId.tv_photo, item.getPhotoCurrent() + item.getPhotoMax() > 0);
        helper.setGone(ResId.tv_text, item.getTextCurrent() + item.getTextMax() > 0);
        // Current and maximum are boxed into the format arguments in that order, for example 2 and
        // 5 for a 2/5 counter.
        helper.setText(ResId.tv_photo, AppUtils.getFormattedString(StringResourceIds.str_theme_photo, Integer.valueOf(item.getPhotoCurrent()), Integer.valueOf(item.getPhotoMax())));
        helper.setText(ResId.tv_text, AppUtils.getFormattedString(StringResourceIds.str_theme_text, Integer.valueOf(item.getTextCurrent()), Integer.valueOf(item.getTextMax())));
    }
}
