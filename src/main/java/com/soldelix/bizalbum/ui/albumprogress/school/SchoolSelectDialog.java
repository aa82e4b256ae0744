/*
 * Bottom-aligned dialog that lets the user pick one school from locally stored entities, sorted
 * and indexed by a letter side bar. Loading runs on an io thread. On the main thread it hands the
 * sorted list and a copy of the caller's initial selection to SchoolAdapter. Row taps come back
 * through onItemChecked, which keeps at most one item in that shared selected list. Done passes
 * the first selected item to the listener and saves its id as the last account before closing.
 */
package com.soldelix.bizalbum.ui.albumprogress.school;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.NamePYItem;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.SideBar;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.ResStyle;
import app.res2.StringResourceIds;
import app.cache.user.UserConfigDao;
import app.dao.relation.Entity;
import app.dao.relation.EntityDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchoolSelectDialog extends Dialog implements SchoolAdapter.OnItemCheckListener {

    private SchoolAdapter adapter;
    private SideBar sideBar;

    private OnSchoolSelectedListener listener;
    /**
     * A private copy of the caller's list. After loading it becomes the adapter's selected list,
     * so taps change this copy and not the list the caller passed in.
     */
    private List<NamePYItem> initialItems;
    /**
     * Holds the same sorted list the adapter shows, so adapter positions and side bar scroll
     * positions index into it directly.
     */
    private List<NamePYItem> schoolItems = new ArrayList<>();

    private EntityDao schoolRepository = DataCenter.getAccountStorage().getEntityStore();
    private UserConfigDao selectionRepository = DataCenter.getAccountStorage().getSettings();

    public SchoolSelectDialog(Context context, OnSchoolSelectedListener listener, List<NamePYItem> items) {
        super(context, ResStyle.CommonDialog);

        this.listener = listener;
        this.initialItems = new ArrayList<>(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.switch_school_dialog);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        RecyclerView rv = findViewById(ResId.rv);
        TextView tvDone = findViewById(ResId.tv_done);
        TextView tvCancel = findViewById(ResId.tv_right);
        sideBar = findViewById(ResId.sidebar);
        TextView selectedText = findViewById(ResId.tv_select);
        sideBar.setTextView(selectedText);

        tvCancel.setOnClickListener(v -> dismiss());
        tvDone.setOnClickListener(v -> {
            // Until loading completes, the adapter's selected list is its own empty default, so
            // Done only shows the "no school" toast.
            if (CollectionUtils.isEmpty(adapter.getSelectedItems())) {
                ToastHelper.getInstance().show(getContext(), StringResourceIds.str_album_progress_no_school);
                return;
            }

            if (listener != null) {
                // onItemChecked keeps at most one item, so the first element is the chosen school.
                NamePYItem item = adapter.getSelectedItems().get(0);
                listener.onSchoolSelected(item);

                // The id is saved only when a listener is set. With no listener the dialog just
                // closes.
                selectionRepository.setLastAccount(item.getId());
            }

            dismiss();
        });

        adapter = new SchoolAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        adapter.setOnItemCheckListener(this);

        sideBar.setOnTouchingLetterChangedListener(firstLetter -> {
            // Letters can be touched before the background load has filled the list, and then
            // there is nothing to scroll to.
            if (CollectionUtils.isEmpty(schoolItems)) {
                return;
            }

            // Scroll to the first school whose first letter equals the touched letter
            for (int i = 0; i < schoolItems.size(); i++) {
                NamePYItem group = schoolItems.get(i);
                if (firstLetter.equals(group.getFirstLetter())) {
                    // Offset 0 puts the matching row at the top. For example, touching a letter
                    // whose first school is at index 7 scrolls row 7 to the top.
                    manager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        });

        loadSchools();
    }

    @SuppressLint("CheckResult")
    private void loadSchools() {
        // Load the schools in the background, then fill the list and the side bar letters
        io.reactivex.Observable.fromCallable(() -> {
            List<NamePYItem> items = new ArrayList<>();
            // Queries entities by the type string "5" and keeps only uid and nickname for each
            // row.
            for (Entity entity : schoolRepository.getEntitiesByType(String.valueOf(5))) {
                items.add(new NamePYItem(entity.getUid(), entity.getNickname()));
            }

            return items;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // Sorting before the letters are collected keeps the side bar letters in the
                    // same order as the list rows.
                    Collections.sort(items);
                    schoolItems = items;

                    adapter.setData(items, initialItems);
                    adapter.notifyDataSetChanged();

                    List<String> letters = new ArrayList<>();
                    for (NamePYItem item : items) {
                        // Keeps each non-empty first letter once, in first-seen order. For
                        // example, items with letters A, A, B, D give A, B, D.
                        if (!TextUtils.isEmpty(item.getFirstLetter()) && !letters.contains(item.getFirstLetter())) {
                            letters.add(item.getFirstLetter());
                        }
                    }
                    sideBar.setPyData(letters.toArray(new String[0]));
                });
    }

    @Override
    public void onItemChecked(int position) {
        // position comes from the adapter, which shows this same list object, so it is a valid
        // index here.
        NamePYItem item = schoolItems.get(position);

        // Tapping the selected school clears the selection. Tapping another school replaces it, so
        // at most one school stays selected.
        if (adapter.getSelectedItems().contains(item)) {
            adapter.getSelectedItems().remove(item);
        } else {
            adapter.getSelectedItems().clear();
            adapter.getSelectedItems().add(item);
        }

        // Payload 1 sends every row through the payload bind path. This refreshes only the check
        // icons, so the previous selection's icon is hidden as well.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
    }

    /**
     * 学校选择回调
     */
    public interface OnSchoolSelectedListener {
        void onSchoolSelected(NamePYItem item);
    }
}
