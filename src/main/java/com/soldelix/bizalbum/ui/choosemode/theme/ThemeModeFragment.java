/*
 * Shows a scrolling list of theme items for one class id and keeps the progress values of those
 * items in step with PageInfo updates. The factory puts the class id into the fragment arguments.
 * onViewCreated attaches a linear layout manager and the adapter, and onActivityCreated passes the
 * class id to the adapter. lazyLoad shows a loading dialog and asks the presenter for data, which
 * comes back through setThemeModes. updateProgress resets progress on the matching item and child,
 * and onThemeSelected scrolls to a chosen theme, which needs onViewCreated to have run first.
 */
package com.soldelix.bizalbum.ui.choosemode.theme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.ThemeModeChildItem;
import com.soldelix.bizalbum.model.ThemeModeItem;
import com.soldelix.bizalbum.ui.choosemode.theme.dialog.ThemeModeDialogAdapter;
import com.soldelix.tonot.uibase.activity.PresenterFragment;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.album.database.PageInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ThemeModeFragment extends PresenterFragment<ThemeModePresenter> implements ThemeModeView, ThemeModeDialogAdapter.OnThemeSelectListener {
    /**
     * Shared factory: callers get fragments through newInstance rather than the constructor, so
     * the class id travels in the arguments bundle and is still there when the fragment is
     * recreated.
     */
    public static final ThemeModeFragmentFactory factory = new ThemeModeFragmentFactory(null);

    private HashMap viewCache;
    /**
     * Assigned only in onViewCreated. onThemeSelected throws an uninitialized-property error if it
     * is called before that.
     */
    private LinearLayoutManager layoutManager;
    private final ThemeModeAdapter adapter = new ThemeModeAdapter();

    public static final class ThemeModeFragmentFactory {
        /**
         * Public constructor used to build the static factory field; it ignores the marker
         * argument and delegates to the private constructor.
         */
        public ThemeModeFragmentFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        private ThemeModeFragmentFactory() {
        }

        /**
         * The "classId" key must match the key read back in onActivityCreated(Bundle); if they differ, the adapter
         * silently gets an empty class id.
         */
        public final ThemeModeFragment newInstance(String classId) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(classId, "classId");
            ThemeModeFragment themeModeFragment = new ThemeModeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("classId", classId);
            themeModeFragment.setArguments(bundle);
            return themeModeFragment;
        }
    }

    @Override
    protected ThemeModePresenter loadIfVisible() {
        // Builds the presenter with this fragment as its ThemeModeView, so the presenter can
        // report back through setThemeModes and updateProgress.
        return new ThemeModePresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResId.recycler_view);
        this.layoutManager = new LinearLayoutManager(getContext());
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(this.adapter);
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
            throw null;
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        String str;
        super.onActivityCreated(bundle);
        ThemeModeAdapter themeModeAdapter = this.adapter;
        Bundle arguments = getArguments();
        // A missing arguments bundle gives the same empty string as a missing key, so setClassId
        // never receives null.
        if (arguments == null || (str = arguments.getString("classId")) == null) {
            str = "";
        }
        themeModeAdapter.setClassId(str);
    }

    @Override
    public void setThemeModes(List<ThemeModeItem> items) {
        // Closes the loading dialog that lazyLoad opened before the list is filled. The adapter is
        // not cleared first, unlike ThemeModeDialog.setItems, and the full notify rebinds every
        // row.
        dismissDialog();
        this.adapter.addItems(items);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The dialog is shown before the request starts so it stays visible while the presenter
        // loads; setThemeModes is what dismisses it.
        showDialog();
        presenter.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.layout_theme_mode, viewGroup, false);
    }

    @Override
    public void updateProgress(PageInfo info) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(info, "info");
        boolean z = true;
        Integer num = 0;
        // A positive tag takes the first branch, which touches only adapter item 0 and matches its
        // child by theme. A tag of zero or less searches all items by theme and matches the child
        // by position. For example, tag 2 resets item 0 and its first child whose theme equals
        // info.getTheme(). Tag 0, with the matching theme at index 3, resets item 3 and notifies
        // position 3.
        if (info.getTag() <= 0) {
            z = false;
        }
        if (z) {
            ThemeModeItem item = this.adapter.getItem(0);
            // If getItem(0) returns null, nothing is reset, but position 0 is still notified.
            if (item != null) {
                item.setProgress(-1.0f);
                // Only the first matching child is reset; the break stops the search.
                Iterator<ThemeModeChildItem> it = item.getItems().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ThemeModeChildItem next = it.next();
                    if (kotlin.jvm.internal.Intrinsics.areEqual(next.getTheme(), info.getTheme())) {
                        next.setProgress(-1.0f);
                        break;
                    }
                }
            }
            // Passing 0 as a payload sends the rebind through RecyclerView's partial-bind path for
            // that one row.
            this.adapter.notifyItemChanged(0, num);
            return;
        }
        Iterable items2 = this.adapter.getItems();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(items2, "adapter.all");
        Iterator it2 = items2.iterator();
        int i = 0;
        while (it2.hasNext()) {
            Object next2 = it2.next();
            int i2 = i + 1;
            // i goes negative only after int overflow, and this check turns that into an exception
            // instead of a wrong index.
            if (i < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ThemeModeItem themeModeItem = (ThemeModeItem) next2;
            // The first item whose theme matches wins. If no item matches, nothing is reset or
            // notified.
            if (kotlin.jvm.internal.Intrinsics.areEqual(themeModeItem.getTheme(), info.getTheme())) {
                themeModeItem.setProgress(-1.0f);
                Iterator<ThemeModeChildItem> it3 = themeModeItem.getItems().iterator();
                while (true) {
                    if (!it3.hasNext()) {
                        break;
                    }
                    ThemeModeChildItem next3 = it3.next();
                    if (next3.getPosition() == info.getPosition()) {
                        next3.setProgress(-1.0f);
                        break;
                    }
                }
                this.adapter.notifyItemChanged(i, num);
                return;
            }
            i = i2;
        }
    }

    public final List<ThemeModeItem> getAllItems() {
        return this.adapter.getItems();
    }

    @Override
    public void onThemeSelected(String theme, boolean isCard) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(theme, "theme");
        Iterable items = this.adapter.getItems();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(items, "adapter.all");
        int i = 0;
        for (Object obj : items) {
            int i2 = i + 1;
            if (i < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ThemeModeItem themeModeItem = (ThemeModeItem) obj;
            // An item matches only when both its theme and its isCommon() flag equal the
            // selection. This lets the same theme listed as common and as not common resolve to
            // the right row. With no match, the list does not move.
            if (kotlin.jvm.internal.Intrinsics.areEqual(themeModeItem.getTheme(), theme) && isCard == themeModeItem.isCommon()) {
                LinearLayoutManager linearLayoutManager = this.layoutManager;
                if (linearLayoutManager != null) {
                    // bring the matching theme into view
                    linearLayoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
                    throw null;
                }
            }
            i = i2;
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is cleared after the base class has finished its own teardown.
        clearViewCache();
    }
}
