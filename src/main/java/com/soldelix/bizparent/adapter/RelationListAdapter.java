/*
 * Shows a list of name strings. The select mark appears only on the row whose text equals
 * selectedName, and the class icon is always hidden.
 */
package com.soldelix.bizparent.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.lib.module.ViewIds;

public class RelationListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String selectedName;

    protected RelationListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(ViewIds.tv_name);
        // A null entry is shown as empty text. TextUtils.equals treats two nulls as equal, so a
        // null entry is marked when selectedName is also null.
        textView.setText(item == null ? "" : item);
        if (TextUtils.equals(item, selectedName)) {
            helper.setGone(ViewIds.iv_select, true);
        } else {
            helper.setGone(ViewIds.iv_select, false);
        }
        helper.setGone(ViewIds.iv_class, false);
    }
}
