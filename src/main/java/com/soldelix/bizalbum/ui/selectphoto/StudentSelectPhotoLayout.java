/*
 * Implements a student photo picker as a custom layout on a white background, driven by
 * SelectPhotoPresenter. When attached, it inflates its layout and wires the select and origin
 * views to a StudentSelectListener cancel. It then builds a two-column grid where date strings
 * fill a whole row and photos take one cell, and it loads every photo. A date picked in the dialog
 * is searched in the current items and scrolled to, and scrolling keeps the date label on the
 * first visible header. Tapping a photo hands it and the current group id to the listener, and an
 * empty list shows the empty view.
 */
package com.soldelix.bizalbum.ui.selectphoto;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;
import app.album.download.DateSelectDialog;
import app.base.display.AppUtils;

import com.soldelix.bizalbum.ui.selectphoto.adapter.DateAdapter;
import com.soldelix.bizalbum.ui.selectphoto.adapter.PhotoAdapter;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.BaseMvpLayout;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.util.ToastHelper;

import java.util.List;

public class StudentSelectPhotoLayout extends BaseMvpLayout<SelectPhotoPresenter> implements SelectPhotoView, PhotoAdapter.PhotoClickListener {

    private TextView selectView;
    private TextView dateView;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView originView;
    private GridLayoutManager layoutManager;
    /**
     * Mixed list of String headers and PhotoInfo items; register maps each class to the item
     * adapter that draws it.
     */
    private CopyOnWriteList adapter;
    private StudentSelectListener listener;

    /**
     * Rewrites the date label only when a header string is the first visible row. Negative or
     * stale positions from the layout manager are ignored by the bounds check.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int position = layoutManager.findFirstVisibleItemPosition();
            if (position < 0 || position >= adapter.getItems().size()) {
                return;
            }
            Object item = adapter.getItems().get(position);
            if (item instanceof String) {
                dateView.setText(AppUtils.getFormattedString(StringResourceIds.str_album_select_date, item.toString()));
            }
        }
    };

    public StudentSelectPhotoLayout(Context context) {
        super(context);
    }

    public StudentSelectPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentSelectPhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * These lookups depend on the inflate call in onAfterAttach having run first. emptyView must
     * be bound here, since showPhotoList uses it without a null check.
     */
    private void initViews(){
        selectView = findViewById(ResId.tv_select);
        dateView = findViewById(ResId.tv_date);
        recyclerView = findViewById(ResId.recycler_view);
        emptyView = findViewById(ResId.tv_empty);
        originView = findViewById(ResId.tv_album_origin);
    }

    @Override
    protected void onAfterAttach() {
        super.onAfterAttach();
        inflate(getContext(), LayoutIds.layout_select_photo, this);
        initViews();
        setBackgroundColor(Color.WHITE);
        // Both the select and origin views cancel; nothing happens while no listener is set.
        selectView.setOnClickListener((v)->{
            if (listener != null) {
                listener.onCancel();
            }
        });
        originView.setOnClickListener((v)-> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        dateView.setOnClickListener((v)->{
            // scrollToIndex dismisses the loading indicator shown here. The search covers only the
            // items already in the adapter.
            DateSelectDialog dialog = new DateSelectDialog(getContext(), 105, (date)->{
                if (date != null) {
                    showCancelableLoading();
                    dateView.setText(AppUtils.getFormattedString(StringResourceIds.str_album_select_date, DateUtils2.formatChineseDate(date.getTime())));
                    this.presenter.findIndexByTime(date.getTime(), adapter.getItems());
                }
            });
            dialog.show();
        });
        layoutManager = new GridLayoutManager(getContext(), 2);
        // Called during layout, after setAdapter, so the adapter assigned below is already set.
        // Example: [A, p1, p2, p3] gives A a full row, p1 and p2 one row, p3 the next.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = adapter.getItems().get(position);
                if (item instanceof String) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        adapter = new CopyOnWriteList();
        adapter.register(String.class, new DateAdapter());
        adapter.register(PhotoInfo.class, new PhotoAdapter(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        // -1 selects every photo rather than one group.
        presenter.setGroupId(-1);
        presenter.loadPhotos();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    public void setListener(StudentSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty groupName shows the hint string instead. The loading indicator shown here is
     * dismissed by showPhotoList when the reload for groupId arrives.
     */
    public void showAlbum(int groupId, String groupName) {
        showCancelableLoading();
        selectView.setText(AppUtils.getFormattedString(StringResourceIds.str_of_album, TextUtils.isEmpty(groupName) ? AppUtils.getString2(StringResourceIds.str_ta_hint) : groupName));
        presenter.setGroupId(groupId);
        presenter.loadPhotos();
    }

    @Override
    protected SelectPhotoPresenter createPresenter() {
        return new SelectPhotoPresenter(this);
    }

    /**
     * The listener gets the photo and the presenter's current group id. Each photo position is
     * then notified with payload 1 so the item adapter can rebind it partially; headers are
     * skipped.
     */
    @Override
    public void onAvatarClick(PhotoInfo photo) {
        if (listener != null) {
            listener.onPhotoChosen(photo, presenter.getGroupId());
        }
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object item = adapter.getItems().get(i);
            if (!(item instanceof String)) {
                adapter.notifyItemChanged(i, 1);
            }
        }
    }

    /**
     * Headers and photos from the previous load are removed first so reloads replace the list
     * rather than add to it. With items, the label shows the first photo's date as plain text and
     * the empty view hides. With none, the empty view shows and the label hides.
     */
    @Override
    public void showPhotoList(List<Object> item) {
        dismissLoading();
        adapter.removeInstancesOf(PhotoInfo.class);
        adapter.removeInstancesOf(String.class);
        adapter.appendAll(item);
        adapter.notifyDataSetChanged();
        if (!CollectionUtils.isEmpty(item)) {
            dateView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            for (Object obj : item) {
                if (obj instanceof PhotoInfo) {
                    dateView.setText(DateUtils2.formatChineseDate(((PhotoInfo) obj).getTime()));
                    break;
                }
            }
        } else {
            emptyView.setVisibility(VISIBLE);
            dateView.setVisibility(GONE);
        }
    }

    /**
     * A negative, out-of-range or empty-adapter case shows a toast instead of scrolling. All
     * scroll listeners are cleared for the jump so onScrolled cannot rewrite the date chosen in
     * the dialog, and the label listener returns after 200 ms.
     */
    @Override
    public void scrollToIndex(int index) {
        dismissLoading();
        if (index < 0 || CollectionUtils.isEmpty(adapter.getItems()) || index >= adapter.getItems().size()) {
            ToastHelper.getInstance().show(getContext(), StringResourceIds.str_current_date_not_photo);
        } else {
            recyclerView.clearOnScrollListeners();
            layoutManager.scrollToPositionWithOffset(index, 0);
            recyclerView.postDelayed(() -> {
                recyclerView.addOnScrollListener(scrollListener);
            }, 200);
        }
    }

    @Override
    public void onLookClick(PhotoInfo photo) {
        // Navigates to the route "/album/preview", passing the photo as the parcelable extra
        // "photo".
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/album/preview").withParcelable("photo", photo).navigation(getContext());
    }

    @Override
    public void showTitle(String title) {
        // Falls back to the hint string on a null or empty title, as showAlbum does.
        selectView.setText(AppUtils.getFormattedString(StringResourceIds.str_of_album, TextUtils.isEmpty(title) ? AppUtils.getString2(StringResourceIds.str_ta_hint) : title));
    }

    /**
     * onCancel comes from the select and origin views; onPhotoChosen from photo taps, with the
     * current group id.
     */
    public interface StudentSelectListener {
        void onCancel();
        void onPhotoChosen(PhotoInfo info, int groupId);
    }
}
