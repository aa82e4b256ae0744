/*
 * Binds ResourceOrRetainItem rows into item_resource_or_retain: convert writes each title and sets
 * the mark from a comparison of the item's type against selectedType, which setSelectedType
 * changes without rebinding any row.
 */
package com.soldelix.bizalbum.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizalbum.model.ResourceOrRetainItem;

import app.res2.LayoutIds;
import app.res2.ResId;

import java.util.List;

/**
 * Rows of the resource/retain choice; the row whose type is the selected type shows the mark.
 */
public final class ResourceOrRetainAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    /**
     * -1 selects nothing unless some item's type is -1.
     */
    private int selectedType = -1;

    public ResourceOrRetainAdapter(List<Object> data) {
        super(LayoutIds.item_resource_or_retain, data);
    }

    public final int getSelectedType() {
        return selectedType;
    }

    public final void setSelectedType(int type) {
        this.selectedType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object obj) {
        ResourceOrRetainItem item = (ResourceOrRetainItem) obj;
        helper.setText(ResId.tv_title, item.getTitle());
        // The flag is true only where the item's type equals selectedType; with selectedType 2,
        // for example, only rows of type 2 get true.
        helper.setGone(ResId.iv_select, item.getType() == selectedType);
    }
}
