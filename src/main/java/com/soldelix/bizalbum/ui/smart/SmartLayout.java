/*
 * Shows a two-column photo grid with full-width date headers, where the user marks a range of
 * photos by tapping a start and an end and then confirms through a dialog. onAfterAttach inflates
 * the views, builds a grid whose CopyOnWriteList adapter draws String items with DateAdapter and
 * PhotoInfo items with SmartAdapter, and asks SmartPresenter for photos. The SmartView callbacks
 * showPhotosAt and showPhotos replace the grid items. showPhotos also hands its list to the
 * SelectionListener and puts SmartAdapter into select mode 1, where a tap forwards the photo to
 * onPhotoClicked instead of marking a range. Range state is split between SmartAdapter's start and
 * end positions and the multiSelect and selectionActive flags, and the cancel button resets all of
 * them and hides the layout.
 */
package com.soldelix.bizalbum.ui.smart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;

import com.soldelix.bizalbum.ui.selectphoto.adapter.DateAdapter;
import com.soldelix.bizgroup.dialog.SmartAlbumDialog;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BaseMvpLayout;
import com.soldelix.tonot.uibase.CopyOnWriteList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

/**
 * Every view and adapter field is filled in onAfterAttach; the null checks and static accessors
 * throw UninitializedPropertyAccessException if any method touches one of them earlier.
 */
public final class SmartLayout extends BaseMvpLayout<SmartPresenter> implements SmartView, SmartAdapter.OnItemClickListener {
    static {
        new Companion(null);
    }

    public SmartLayout(Context context) {
        super(context);
    }

    public SmartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives results from the layout: onListSelected gets the list and day passed to showPhotos,
     * and onPhotoClicked gets the photo tapped while SmartAdapter is in select mode 1.
     */
    public interface SelectionListener {
        void onListSelected(List<? extends Object> list, int day);

        void onPhotoClicked(PhotoInfo photoInfo);
    }

    /**
     * Hint line made visible after the first endpoint of a range is tapped, with its text set to
     * str_smart_end; it is hidden again once the end is chosen.
     */
    private TextView tvBottom;
    /**
     * Resets the whole selection and hides the layout when tapped; showPhotos changes its text to
     * the done string.
     */
    private TextView tvCancel;
    /**
     * Description text: showPhotos sets the single-mode text, and the cancel button sets it back
     * to str_smart_desc.
     */
    private TextView tvDesc;
    /**
     * Made visible only once both endpoints of a range are set; tapping it opens the apply dialog.
     */
    private TextView tvDone;
    /**
     * Empty-state text, made visible only when showPhotosAt receives an empty list.
     */
    private TextView tvEmpty;
    /**
     * Item list and RecyclerView adapter in one object; it is also used through the
     * RecyclerView.Adapter type for notify calls.
     */
    private CopyOnWriteList adapter;
    private RecyclerView recyclerView;
    /**
     * The field ends up holding the second manager built in onAfterAttach, the one carrying the
     * span lookup, and notifyPhotoChanged scrolls through it.
     */
    private GridLayoutManager gridLayoutManager;
    private SelectionListener listener;
    /**
     * Holds the select mode and the start and end positions that onItemClick, selectRange and the
     * dialog read and write; -1 marks an unset position.
     */
    private SmartAdapter selectItemBinder;
    /**
     * Becomes true on the first range tap in mode 0, so later taps are treated as choosing the
     * end; only the cancel button sets it back to false.
     */
    private boolean multiSelect;
    /**
     * True while both endpoints are set; a further tap in that state goes to selectRange and
     * begins a new range.
     */
    private boolean selectionActive;

    /**
     * Must run after layout_smart has been inflated into this view. Each lookup throws
     * IllegalStateException, with the id in its message, if the layout lacks that view.
     */
    private void bindViews() {
        View findViewById = findViewById(ResId.tv_cancel);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.tv_cancel)");
        this.tvCancel = (TextView) findViewById;
        View findViewById2 = findViewById(ResId.tv_bottom);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(R.id.tv_bottom)");
        this.tvBottom = (TextView) findViewById2;
        View findViewById3 = findViewById(ResId.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(R.id.recycler_view)");
        this.recyclerView = (RecyclerView) findViewById3;
        View findViewById4 = findViewById(ResId.tv_done);
        Intrinsics.checkExpressionValueIsNotNull(findViewById4, "findViewById(R.id.tv_done)");
        this.tvDone = (TextView) findViewById4;
        View findViewById5 = findViewById(ResId.tv_desc);
        Intrinsics.checkExpressionValueIsNotNull(findViewById5, "findViewById(R.id.tv_desc)");
        this.tvDesc = (TextView) findViewById5;
        View findViewById6 = findViewById(ResId.tv_empty);
        Intrinsics.checkExpressionValueIsNotNull(findViewById6, "findViewById(R.id.tv_empty)");
        this.tvEmpty = (TextView) findViewById6;
    }

    /**
     * Asks the user how to apply the marked range. Both buttons dismiss the dialog first. In
     * select mode 1 either button only clears the positions and hides the layout; otherwise both
     * send the current items and the start and end positions to the presenter's loadRange.
     */
    private final void showApplyDialog() {
        SmartAlbumDialog dialog = new SmartAlbumDialog(getContext());
        final SmartAlbumDialog smartAlbumDialog = dialog;
        // The dialog can be dismissed by the back key or by a touch outside it, and in that case
        // neither listener method runs.
        dialog.setCanceledOnTouchOutside(true);
        smartAlbumDialog.setCancelable(true);
        smartAlbumDialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean removeSimilar) {
                smartAlbumDialog.dismiss();
                // Mode 1 has no range to apply, so the positions go back to -1 and the layout
                // hides without loading anything.
                if (SmartLayout.getSelectItemBinder(SmartLayout.this).getSelectMode() == 1) {
                    SmartLayout.getSelectItemBinder(SmartLayout.this).setStartPosition(-1);
                    SmartLayout.getSelectItemBinder(SmartLayout.this).setEndPosition(-1);
                    SmartLayout.getTvDone(SmartLayout.this).setVisibility(8);
                    SmartLayout.this.setVisibility(8);
                    return;
                }
                SmartPresenter presenter = SmartLayout.getPresenter(SmartLayout.this);
                List items = SmartLayout.getAdapter(SmartLayout.this).getItems();
                Intrinsics.checkExpressionValueIsNotNull(items, "mAdapter.items");
                // Confirm passes 101 as the last argument, while cancel passes 100; this argument
                // is the only difference between the two calls.
                presenter.loadRange(items, SmartLayout.getSelectItemBinder(SmartLayout.this).getStartPosition(), SmartLayout.getSelectItemBinder(SmartLayout.this).getEndPosition(), 101);
            }

            @Override
            public void onCancel() {
                smartAlbumDialog.dismiss();
                if (SmartLayout.getSelectItemBinder(SmartLayout.this).getSelectMode() == 1) {
                    SmartLayout.getSelectItemBinder(SmartLayout.this).setStartPosition(-1);
                    SmartLayout.getSelectItemBinder(SmartLayout.this).setEndPosition(-1);
                    SmartLayout.getTvDone(SmartLayout.this).setVisibility(8);
                    SmartLayout.this.setVisibility(8);
                    return;
                }
                SmartPresenter presenter = SmartLayout.getPresenter(SmartLayout.this);
                List items = SmartLayout.getAdapter(SmartLayout.this).getItems();
                Intrinsics.checkExpressionValueIsNotNull(items, "mAdapter.items");
                presenter.loadRange(items, SmartLayout.getSelectItemBinder(SmartLayout.this).getStartPosition(), SmartLayout.getSelectItemBinder(SmartLayout.this).getEndPosition(), 100);
            }
        });
        smartAlbumDialog.show();
        // The title and button texts are set after show(), using the strings looked up through
        // AppUtils.
        smartAlbumDialog.setTitle(AppUtils.getString2(StringResourceIds.str_apply_title));
        smartAlbumDialog.setConfirmText(AppUtils.getString2(StringResourceIds.str_apply_confirm));
        smartAlbumDialog.setCancelText(AppUtils.getString2(StringResourceIds.str_apply_cancel));
    }

    @Override
    protected SmartPresenter createPresenter() {
        return new SmartPresenter(this);
    }

    /**
     * Rejects null. The listener must be set before showPhotos runs or a photo is tapped in mode
     * 1, or those paths throw.
     */
    public final void setListener(SelectionListener listener2) {
        Intrinsics.checkParameterIsNotNull(listener2, "listener");
        this.listener = listener2;
    }

    // Scans the items on the main thread, refreshes every photo and scrolls to the matching one.
    private final void notifyPhotoChanged(List<? extends Object> list, PhotoInfo info) {
        final PhotoInfo photoInfo = info;
        // Posting puts the scan on the main thread's queue, so the dismissLoading call below runs
        // before any item is scanned.
        SmartLayout.getRecyclerView(SmartLayout.this).post(new Runnable() {
            @Override
            public final void run() {
                Collection items = SmartLayout.getAdapter(SmartLayout.this).getItems();
                Intrinsics.checkExpressionValueIsNotNull(items, "mAdapter.items");
                int size = items.size();
                for (int index = 0; index < size; index++) {
                    Object obj = SmartLayout.getAdapter(SmartLayout.this).getItems().get(index);
                    if (obj instanceof PhotoInfo) {
                        // Copied into a final local so each posted runnable keeps this index and
                        // not a later value of the loop variable.
                        final int position = index;
                        // Matching uses equals. Each equal item posts a scroll that puts it at the
                        // top with no offset, so if several match, the last one posted decides
                        // where the list stops.
                        if (Intrinsics.areEqual(obj, photoInfo)) {
                            SmartLayout.getRecyclerView(SmartLayout.this).post(new Runnable() {
                                @Override
                                public final void run() {
                                    SmartLayout.getGridLayoutManager(SmartLayout.this).scrollToPositionWithOffset(position, 0);
                                }
                            });
                        }
                        // Every PhotoInfo gets a partial change with payload 1, not only the
                        // matching one; String headers are skipped by the instanceof check.
                        SmartLayout.getRecyclerView(SmartLayout.this).post(new Runnable() {
                            @Override
                            public final void run() {
                                SmartLayout.getAdapter(SmartLayout.this).notifyItemChanged(position, Integer.valueOf(1));
                            }
                        });
                    }
                }
            }
        });
        // notifyPhotoChanged is the only method here that hides the loading indicator, which pairs
        // it with the showCancelableLoading call in locatePhoto.
        dismissLoading();
    }

    /**
     * Replaces the grid items with list. Headers and photos are removed by type, anything left is
     * cleared, and then list is appended. When info's md5 is null or empty the grid gets a full
     * refresh; otherwise notifyPhotoChanged rebinds the photos and scrolls to the one equal to
     * info. Throws if list or info is null.
     */
    @Override
    public void showPhotosAt(List<? extends Object> list, PhotoInfo info) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(info, "info");
        boolean z = true;
        CopyOnWriteList adapter2 = this.adapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        adapter2.removeInstancesOf(PhotoInfo.class);
        CopyOnWriteList adapter3 = this.adapter;
        if (adapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        adapter3.removeInstancesOf(String.class);
        CopyOnWriteList adapter4 = this.adapter;
        if (adapter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        Collection items = adapter4.getItems();
        // A null or empty item collection leaves z true, so the clear is skipped.
        if (items != null && !items.isEmpty()) {
            z = false;
        }
        if (!z) {
            CopyOnWriteList adapter5 = this.adapter;
            if (adapter5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            adapter5.getItems().clear();
        }
        CopyOnWriteList adapter6 = this.adapter;
        if (adapter6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        adapter6.appendAll((Collection) list);
        String md5 = info.getMd5();
        // Example: an md5 of "" takes the full notifyDataSetChanged path and no photo is scrolled
        // to.
        if (md5 == null || md5.length() == 0) {
            RecyclerView.Adapter adapter7 = this.adapter;
            if (adapter7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            adapter7.notifyDataSetChanged();
        } else {
            notifyPhotoChanged(list, info);
        }
        // The empty-state view follows the incoming list, not the adapter, and is set after the
        // refresh has been started or posted.
        if (CollectionUtils.isEmpty((Collection) list)) {
            TextView textView = this.tvEmpty;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTvEmpty");
            }
            textView.setVisibility(0);
            return;
        }
        TextView textView2 = this.tvEmpty;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvEmpty");
        }
        textView2.setVisibility(8);
    }

    // Refreshes the photo in the loaded items, or loads the items around it first.
    public final void locatePhoto(PhotoInfo photoInfo) {
        Intrinsics.checkParameterIsNotNull(photoInfo, "photoInfo");
        // A non-empty display list from the presenter means photos are already loaded, so the grid
        // is only rebound. Otherwise a cancelable loading indicator is shown and the presenter
        // loads photos around photoInfo.
        Collection displayItems = presenter.getDisplayItems();
        if (displayItems != null && !displayItems.isEmpty()) {
            notifyPhotoChanged(presenter.getDisplayItems(), photoInfo);
        } else {
            showCancelableLoading();
            presenter.loadPhotos(photoInfo);
        }
    }

    @Override
    protected void onAfterAttach() {
        super.onAfterAttach();
        // Inflating the layout first is required, because bindViews looks up its children by id.
        inflate(getContext(), LayoutIds.layout_smart, this);
        bindViews();
        // -1 is the color int 0xFFFFFFFF, which is opaque white.
        setBackgroundColor(-1);
        TextView textView = this.tvCancel;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvCancel");
        }
        // Returns the layout to its starting state: both positions go to -1, the mode goes to 0,
        // both range flags go to false, and the layout hides.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                SmartLayout.getSelectItemBinder(SmartLayout.this).setStartPosition(-1);
                SmartLayout.getSelectItemBinder(SmartLayout.this).setEndPosition(-1);
                SmartLayout.getTvDesc(SmartLayout.this).setText(StringResourceIds.str_smart_desc);
                SmartLayout.getSelectItemBinder(SmartLayout.this).setSelectMode(0);
                SmartLayout.this.multiSelect = false;
                SmartLayout.this.selectionActive = false;
                // Clearing the presenter's display items makes the next locatePhoto call take the
                // loading branch instead of only rebinding.
                SmartLayout.getPresenter(SmartLayout.this).getDisplayItems().clear();
                SmartLayout.getTvDone(SmartLayout.this).setVisibility(8);
                SmartLayout.this.setVisibility(8);
            }
        });
        TextView textView2 = this.tvDone;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvDone");
        }
        textView2.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                SmartLayout.showApplyDialog(SmartLayout.this);
            }
        });
        // This first manager is attached right away, but the field is then replaced by the manager
        // built next, and that second one is attached to the list further down.
        this.gridLayoutManager = new GridLayoutManager(getContext(), 2);
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        GridLayoutManager gridLayoutManager2 = this.gridLayoutManager;
        if (gridLayoutManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridLayoutManager");
        }
        recyclerView2.setLayoutManager(gridLayoutManager2);
        this.gridLayoutManager = new GridLayoutManager(getContext(), 2);
        GridLayoutManager gridLayoutManager3 = this.gridLayoutManager;
        if (gridLayoutManager3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridLayoutManager");
        }
        // Date headers (String items) take both of the 2 columns, and photos take one each.
        // Example: items [header, photo, photo, photo] lay out as a full-width header row, then a
        // row of two photos, then one photo. The lookup reads the adapter field, which is only set
        // further down; it works because spans are asked for only during layout.
        gridLayoutManager3.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (SmartLayout.getAdapter(SmartLayout.this).getItems().get(position) instanceof String) {
                    return 2;
                }
                return 1;
            }
        });
        // Each item type gets its own binder: String items use DateAdapter, and PhotoInfo items
        // use the SmartAdapter that this layout also listens to for clicks.
        this.adapter = new CopyOnWriteList();
        SmartAdapter smartAdapter = new SmartAdapter(this);
        this.selectItemBinder = smartAdapter;
        CopyOnWriteList copyOnWriteList = this.adapter;
        if (copyOnWriteList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        copyOnWriteList.register(String.class, new DateAdapter());
        CopyOnWriteList copyOnWriteList2 = this.adapter;
        if (copyOnWriteList2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        SmartAdapter smartAdapter2 = this.selectItemBinder;
        if (smartAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
        }
        copyOnWriteList2.register(PhotoInfo.class, smartAdapter2);
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        GridLayoutManager gridLayoutManager4 = this.gridLayoutManager;
        if (gridLayoutManager4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridLayoutManager");
        }
        recyclerView3.setLayoutManager(gridLayoutManager4);
        RecyclerView recyclerView4 = this.recyclerView;
        if (recyclerView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        CopyOnWriteList copyOnWriteList3 = this.adapter;
        if (copyOnWriteList3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        recyclerView4.setAdapter(copyOnWriteList3);
        // The first load is started with a freshly constructed PhotoInfo.
        presenter.loadPhotos(new PhotoInfo());
    }

    // In single mode a tap opens the photo; otherwise taps pick the start and the end of a range.
    @Override
    public void onItemClick(int position) {
        SmartAdapter smartAdapter = this.selectItemBinder;
        if (smartAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
        }
        // Mode 1 forwards only PhotoInfo items; a tap on a header does nothing.
        if (smartAdapter.getSelectMode() == 1) {
            CopyOnWriteList copyOnWriteList = this.adapter;
            if (copyOnWriteList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            Object item = copyOnWriteList.getItem(position);
            if (item instanceof PhotoInfo) {
                SelectionListener selectionListener2 = this.listener;
                if (selectionListener2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listener");
                }
                selectionListener2.onPhotoClicked((PhotoInfo) item);
            }
        } else if (!this.multiSelect) {
            this.multiSelect = true;
            SmartAdapter smartAdapter2 = this.selectItemBinder;
            if (smartAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
            }
            smartAdapter2.setStartPosition(position);
            TextView textView = this.tvBottom;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTvBottom");
            }
            textView.setVisibility(0);
            TextView textView2 = this.tvDone;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTvDone");
            }
            textView2.setVisibility(8);
            TextView textView3 = this.tvBottom;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTvBottom");
            }
            textView3.setText(StringResourceIds.str_smart_end);
            RecyclerView.Adapter adapter2 = this.adapter;
            if (adapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            SmartAdapter smartAdapter3 = this.selectItemBinder;
            if (smartAdapter3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
            }
            adapter2.notifyItemChanged(smartAdapter3.getStartPosition(), Integer.valueOf(1));
        } else {
            SmartAdapter smartAdapter4 = this.selectItemBinder;
            if (smartAdapter4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
            }
            // Together with the inner check, this returns only when position equals the start, so
            // tapping the start a second time is ignored.
            if (position <= smartAdapter4.getStartPosition()) {
                SmartAdapter smartAdapter5 = this.selectItemBinder;
                if (smartAdapter5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
                }
                if (position >= smartAdapter5.getStartPosition()) {
                    return;
                }
            }
            SmartAdapter smartAdapter6 = this.selectItemBinder;
            if (smartAdapter6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
            }
            // A tap equal to the current end falls through with no effect.
            if (position != smartAdapter6.getEndPosition()) {
                // A complete range already exists, so this tap becomes the start of a new range.
                if (this.selectionActive) {
                    selectRange(position);
                    return;
                }
                TextView textView4 = this.tvBottom;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTvBottom");
                }
                textView4.setVisibility(8);
                TextView textView5 = this.tvDone;
                if (textView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTvDone");
                }
                textView5.setVisibility(0);
                this.selectionActive = true;
                SmartAdapter smartAdapter7 = this.selectItemBinder;
                if (smartAdapter7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
                }
                // The endpoints are kept in order. Example: with start 5, a tap on 8 sets end 8. A
                // tap on 2 instead sets end 5 and start 2.
                if (position > smartAdapter7.getStartPosition()) {
                    SmartAdapter smartAdapter8 = this.selectItemBinder;
                    if (smartAdapter8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
                    }
                    smartAdapter8.setEndPosition(position);
                } else {
                    SmartAdapter smartAdapter9 = this.selectItemBinder;
                    if (smartAdapter9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
                    }
                    SmartAdapter smartAdapter10 = this.selectItemBinder;
                    if (smartAdapter10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
                    }
                    smartAdapter9.setEndPosition(smartAdapter10.getStartPosition());
                    this.selectionActive = true;
                    SmartAdapter smartAdapter11 = this.selectItemBinder;
                    if (smartAdapter11 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
                    }
                    smartAdapter11.setStartPosition(position);
                }
                RecyclerView.Adapter adapter3 = this.adapter;
                if (adapter3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }
                SmartAdapter smartAdapter12 = this.selectItemBinder;
                if (smartAdapter12 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
                }
                int startPosition = smartAdapter12.getStartPosition();
                SmartAdapter smartAdapter13 = this.selectItemBinder;
                if (smartAdapter13 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
                }
                // The redraw begins at the start and uses end + 1 as its item count. Example:
                // start 2 and end 5 redraw positions 2 through 7, which covers the whole range.
                adapter3.notifyItemRangeChanged(startPosition, smartAdapter13.getEndPosition() + 1, Integer.valueOf(1));
            }
        }
    }

    /**
     * Hands list and day to the listener first, then switches to select mode 1. The description
     * changes to the single-mode text, Done is hidden, the cancel button reads done, and the grid
     * items are replaced by list with a full refresh. Throws if list is null or no listener has
     * been set.
     */
    @Override
    public void showPhotos(List<? extends Object> list, int day) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        SelectionListener selectionListener = this.listener;
        if (selectionListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listener");
        }
        selectionListener.onListSelected(list, day);
        TextView textView = this.tvDesc;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvDesc");
        }
        textView.setText(AppUtils.getString2(StringResourceIds.str_smart_desc_single));
        TextView textView2 = this.tvDone;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvDone");
        }
        textView2.setVisibility(8);
        TextView textView3 = this.tvCancel;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvCancel");
        }
        textView3.setText(AppUtils.getString2(StringResourceIds.done));
        SmartAdapter smartAdapter = this.selectItemBinder;
        if (smartAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
        }
        // From here on, onItemClick forwards tapped photos to onPhotoClicked and no longer marks a
        // range.
        smartAdapter.setSelectMode(1);
        CopyOnWriteList copyOnWriteList = this.adapter;
        if (copyOnWriteList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        copyOnWriteList.removeInstancesOf(PhotoInfo.class);
        CopyOnWriteList copyOnWriteList2 = this.adapter;
        if (copyOnWriteList2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        copyOnWriteList2.removeInstancesOf(String.class);
        CopyOnWriteList copyOnWriteList3 = this.adapter;
        if (copyOnWriteList3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        Collection items = copyOnWriteList3.getItems();
        boolean z = true;
        if (!(items == null || items.isEmpty())) {
            z = false;
        }
        if (!z) {
            CopyOnWriteList copyOnWriteList4 = this.adapter;
            if (copyOnWriteList4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            // Any items that are neither photos nor headers are cleared too, so the grid ends up
            // holding only list.
            copyOnWriteList4.getItems().clear();
        }
        CopyOnWriteList copyOnWriteList5 = this.adapter;
        if (copyOnWriteList5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        copyOnWriteList5.appendAll((Collection) list);
        RecyclerView.Adapter adapter2 = this.adapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        adapter2.notifyDataSetChanged();
    }

    /**
     * Starts a new range at position: the end is unset, the range is no longer complete, Done
     * hides, and the hint asks for an end again. multiSelect stays true, so the next tap is taken
     * as the end.
     */
    private final void selectRange(int position) {
        SmartAdapter smartAdapter = this.selectItemBinder;
        if (smartAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
        }
        smartAdapter.setStartPosition(position);
        SmartAdapter smartAdapter2 = this.selectItemBinder;
        if (smartAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
        }
        smartAdapter2.setEndPosition(-1);
        this.selectionActive = false;
        TextView textView = this.tvDone;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvDone");
        }
        textView.setVisibility(8);
        TextView textView2 = this.tvBottom;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvBottom");
        }
        textView2.setVisibility(0);
        TextView textView3 = this.tvBottom;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvBottom");
        }
        textView3.setText(StringResourceIds.str_smart_end);
        CopyOnWriteList copyOnWriteList = this.adapter;
        if (copyOnWriteList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        CopyOnWriteList copyOnWriteList2 = this.adapter;
        if (copyOnWriteList2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // Every item is redrawn with payload 1, because the old range could cover any part of the
        // list.
        copyOnWriteList.notifyItemRangeChanged(0, copyOnWriteList2.getItems().size(), Integer.valueOf(1));
    }

    /**
     * Static accessor used by the inner listeners and runnables; it throws
     * UninitializedPropertyAccessException if onAfterAttach has not set the field yet.
     */
    public static final /* synthetic */ GridLayoutManager getGridLayoutManager(SmartLayout $this) {
        GridLayoutManager gridLayoutManager2 = $this.gridLayoutManager;
        if (gridLayoutManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridLayoutManager");
        }
        return gridLayoutManager2;
    }

    /**
     * Static accessor for the adapter field, with the same uninitialized check as the other
     * accessors.
     */
    public static final /* synthetic */ CopyOnWriteList getAdapter(SmartLayout $this) {
        CopyOnWriteList copyOnWriteList = $this.adapter;
        if (copyOnWriteList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        return copyOnWriteList;
    }

    /**
     * Returns the presenter field with no uninitialized check, unlike the other accessors.
     */
    public static final /* synthetic */ SmartPresenter getPresenter(SmartLayout $this) {
        return $this.presenter;
    }

    /**
     * Static accessor for the RecyclerView; notifyPhotoChanged posts its runnables through the
     * view it returns.
     */
    public static final /* synthetic */ RecyclerView getRecyclerView(SmartLayout $this) {
        RecyclerView recyclerView2 = $this.recyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        return recyclerView2;
    }

    /**
     * Static accessor for the description text view; the cancel button resets its text through it.
     */
    public static final /* synthetic */ TextView getTvDesc(SmartLayout $this) {
        TextView textView = $this.tvDesc;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvDesc");
        }
        return textView;
    }

    /**
     * Static accessor for the Done view; the dialog callbacks and the cancel button hide it
     * through this.
     */
    public static final /* synthetic */ TextView getTvDone(SmartLayout $this) {
        TextView textView = $this.tvDone;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvDone");
        }
        return textView;
    }

    /**
     * Static accessor for the SmartAdapter that holds the select mode and range positions; it
     * throws if called before onAfterAttach.
     */
    public static final /* synthetic */ SmartAdapter getSelectItemBinder(SmartLayout $this) {
        SmartAdapter smartAdapter = $this.selectItemBinder;
        if (smartAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("smartSelectItemBinder");
        }
        return smartAdapter;
    }

    /**
     * Lets the Done click listener reach the private showApplyDialog.
     */
    public static final /* synthetic */ void showApplyDialog(SmartLayout $this) {
        $this.showApplyDialog();
    }

    /**
     * Has no fields or methods; the constructor that takes a marker only forwards to the private
     * no-argument one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
