/*
 * Shows a bottom dialog with a five-column grid of group avatars, split into two tabs: groups
 * whose count is non-zero and groups whose count is zero. setItems keeps its own copy of all
 * groups and redraws whichever tab is active. Each tab handler recolours both tab labels, filters
 * that copy and replaces the adapter's data. Tapping a cell passes the group at that position of
 * the current tab to the listener given to the constructor.
 */
package com.soldelix.bizparent.ui.editlist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizparent.model.EditDetailClassItem;
import com.soldelix.bizparent.model.QuickPublishAvatarItem;

import app.base.display.AppUtils;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.res3.StyleRes;

import java.util.ArrayList;
import java.util.List;

public class EditListAllGroupDialog extends Dialog {

    public interface OnGroupSelectListener {
        void onGroupSelected(QuickPublishAvatarItem group);
    }

    private EditListGroupAvatarAdapter groupAdapter;

    /**
     * Full set of groups that both tab filters read from; setItems replaces its contents, and the
     * tabs never change it.
     */
    private List<QuickPublishAvatarItem> items = new ArrayList<>();

    private TextView hasPhotoTab;

    private TextView noPhotoTab;

    /**
     * Remembers the active tab so setItems can re-filter for it; it starts true, so the first
     * setItems shows the groups with a non-zero count.
     */
    private boolean hasPhotoSelected = true;

    /**
     * The layout is inflated and bound here rather than in onCreate, so setItems works even before
     * the dialog is shown.
     */
    public EditListAllGroupDialog(Context context, OnGroupSelectListener listener) {
        super(context, StyleRes.CommonDialog);
        setContentView(LayoutRes.dialog_edit_list_all_group);

        hasPhotoTab = findViewById(IdRes.group_has_photo);
        hasPhotoTab.setOnClickListener(this::showHasPhotoGroups);

        noPhotoTab = findViewById(IdRes.group_no_photo);
        noPhotoTab.setOnClickListener(v -> showNoPhotoGroups(v));

        RecyclerView rv = findViewById(IdRes.group_recycler_view);
        rv.requestDisallowInterceptTouchEvent(true);
        // Fixes the grid at half the screen height, truncated to int; on a 2001 px screen that is
        // 1000 px.
        rv.getLayoutParams().height = (int) (AppUtils.getScreenHeight() * 0.5f);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        groupAdapter = new EditListGroupAvatarAdapter(LayoutRes.item_edit_list_group_avatar);
        rv.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener((qa, view, pos) -> {
            // The position refers to the adapter's current, filtered data, so the item comes from
            // the active tab and not from the full list.
            QuickPublishAvatarItem item = groupAdapter.getItem(pos);
            if (listener != null && item != null) {
                listener.onGroupSelected(item);
            }
        });
    }

    /**
     * Highlights the zero-count tab, greys the other one, and shows only the groups whose count is
     * exactly 0.
     */
    private void showNoPhotoGroups(View v) {
        hasPhotoSelected = false;
        noPhotoTab.setTextColor(Color.parseColor("#262626"));
        hasPhotoTab.setTextColor(Color.parseColor("#B1B1B1"));

        List list = new ArrayList<>();
        List<QuickPublishAvatarItem> tmp = new ArrayList<>();
        for (QuickPublishAvatarItem item : items) {
            if (item.getCount() == 0) {
                tmp.add(item);
            }
        }
        if (!list.isEmpty()) {
            list.add(0, new EditDetailClassItem(AppUtils.getString2(StringIds.edit_list_filter_all), null));
        }
        groupAdapter.setNewData(tmp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and sits
        // at the bottom.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * A null list is treated as empty. Items are copied into the field, so later changes to the
     * caller's list don't affect the dialog until setItems is called again.
     */
    public void setItems(List<QuickPublishAvatarItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if (hasPhotoSelected) {
            showHasPhotoGroups(null);
        } else {
            showNoPhotoGroups(null);
        }
    }

    /**
     * Shows every group whose count is not 0, negative counts included, and highlights this tab.
     */
    private void showHasPhotoGroups(View view) {
        hasPhotoSelected = true;
        hasPhotoTab.setTextColor(Color.parseColor("#262626"));
        noPhotoTab.setTextColor(Color.parseColor("#B1B1B1"));

        List list = new ArrayList<>();
        List<QuickPublishAvatarItem> tmp = new ArrayList<>();
        for (QuickPublishAvatarItem item : items) {
            if (item.getCount() != 0) {
                tmp.add(item);
            }
        }
        if (!list.isEmpty()) {
            list.add(0, new EditDetailClassItem(AppUtils.getString2(StringIds.edit_list_filter_all), null));
        }
        groupAdapter.setNewData(tmp);
    }
}
