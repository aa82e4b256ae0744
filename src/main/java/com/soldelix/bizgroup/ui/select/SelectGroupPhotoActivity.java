/*
 * Screen where the user picks photos from a group album. A three-column grid shows date headers
 * and photo cells loaded by the presenter. A horizontal strip shows the current selection, which
 * can be reordered by dragging. Photos enter and leave through the static `pendingPhotos` rather
 * than Intent extras: the create methods store them, `initData` moves them into the presenter,
 * `onFinishClicked` stores the result, and `takePendingPhotos` hands it back to the caller. The
 * presenter's LiveData drives the strip and the count. The date and photo callbacks keep each
 * header's selected flag in line with the selection, and the `"smart_album"` type caps the
 * selection at 10 photos, or 50 when `image` is set.
 */
package com.soldelix.bizgroup.ui.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;
import app.res.IdResources;
import app.res.LayoutResources;
import app.drawable.ids.StringResources;

import com.soldelix.bizgroup.model.EditDateItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择群相册照片
 */
public class SelectGroupPhotoActivity extends PresenterActivity<SelectGroupPhotoPresenter> implements
        SelectGroupPhotoView, SelectedPhotoAdapter.SelectedPhotoListener, EditDateAdapter.DateSelectListener, EditPhotoAdapter.EditPhotoListener {

    /**
     * Holds the grid rows, mixing `EditDateItem` headers and `PhotoFeatureItem` cells in display
     * order.
     */
    private CopyOnWriteList adapter;
    private RecyclerView selectedRecycler;
    private TextView countView;
    /**
     * In single mode the header toggles are hidden, and the screen finishes as soon as exactly one
     * photo is selected.
     */
    private boolean single;
    private boolean image;
    private GridLayoutManager gridLayoutManager;
    private String type;
    private TextView descView;
    /**
     * Zero means unset. A positive value sorts the incoming photos by time and scrolls the grid to
     * that day's header once rows arrive.
     */
    private long time;

    /**
     * Package-private because `PhotoDiffCallback` reads the strip's current items from it.
     */
    SelectedPhotoAdapter selectedAdapter;

    /**
     * Keeps the strip diff that is still running, so a newer selection change can dispose it
     * before a stale result is applied.
     */
    private io.reactivex.disposables.Disposable loadDisposable;
    /**
     * Static hand-off list. Each reader copies it, then clears and nulls it, so a second read gets
     * nothing.
     */
    private static List<PhotoFeatureItem> pendingPhotos;

    /**
     * `view` may be null because the LiveData observer also calls this. An empty selection shows a
     * toast and keeps the screen open. Otherwise the result Intent carries no extras: a copy of
     * the selection goes into `pendingPhotos` for `takePendingPhotos`.
     */
    private void onFinishClicked(View view) {
        if (presenter.getSelectedPhotos().isEmpty()) {
            ToastHelper.getInstance().show(this, StringResources.smart_album_not_photo);
            return;
        }
        Intent intent = new Intent();
        pendingPhotos = new ArrayList<>(presenter.getSelectedPhotos());
        setResult(RESULT_OK, intent);
        finish();
    }

    @SuppressLint("CheckResult")
    @Override
    public void showPhotos(List list) {
        // The diff between the current header and photo rows and the new list is computed on an io
        // thread. Items are then replaced and updates dispatched on the main thread.
        io.reactivex.Observable.fromCallable(() -> {
            List list2 = adapter.filterByTypes(EditDateItem.class, PhotoFeatureItem.class);
            return DiffUtil.calculateDiff(new PhotoDiffCallback2(this, list2, list));
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(e -> {
            // The backing items are swapped before `dispatchUpdatesTo`, so the adapter already
            // holds the new content when the notifications arrive.
            adapter.getItems().clear();
            adapter.appendAll(list);

            e.dispatchUpdatesTo(adapter);

            // Scrolls to the first header on the same day as `time`. If no day matches, the grid
            // stays where it is.
            if (time > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof EditDateItem && DateUtils2.isSameDay(time, ((EditDateItem) list.get(i)).getTimeStamp())) {
                        gridLayoutManager.scrollToPosition(i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected SelectGroupPhotoPresenter createPresenter() {
        return new SelectGroupPhotoPresenter(this);
    }

    /**
     * Only the group id travels in the Intent; the photos go through the static field.
     */
    public static Intent createIntent(Context context, int groupId, ArrayList<PhotoFeatureItem> photos) {
        Intent intent = new Intent(context, SelectGroupPhotoActivity.class);
        intent.putExtra("groupId", groupId);
        pendingPhotos = new ArrayList<>(photos);
        return intent;
    }

    /**
     * Returns an empty list when the Intent is null or nothing is pending. The Intent itself is
     * only null-checked, never read.
     */
    public static ArrayList<PhotoFeatureItem> takePendingPhotos(Intent intent) {
        if (intent == null) {
            return new ArrayList<>();
        }
        if (pendingPhotos == null) {
            return new ArrayList<>();
        }
        ArrayList<PhotoFeatureItem> pendingPhotos = new ArrayList<>(SelectGroupPhotoActivity.pendingPhotos);
        SelectGroupPhotoActivity.pendingPhotos.clear();
        SelectGroupPhotoActivity.pendingPhotos = null;
        return pendingPhotos;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.activity_select_group_photo);
        initToolbar();
        countView = findViewById(IdResources.count);
        descView = findViewById(IdResources.tv_desc);

        findViewById(IdResources.finish).setOnClickListener(this::onFinishClicked);

        RecyclerView recyclerView = findViewById(IdResources.recycler_view);
        // Photo cells take one of the three spans. Any other row, such as a date header, takes all
        // three, so each day starts on a new line.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItems().get(position) instanceof PhotoFeatureItem) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // Finishing here returns before the adapter is created.
        if (getIntent() == null) {
            finish();
            return;
        }
        single = getIntent().getBooleanExtra("single", false);
        image = getIntent().getBooleanExtra("image", false);
        type = getIntent().getStringExtra("type");
        time = getIntent().getLongExtra("time", 0);
        adapter = new CopyOnWriteList();

        // register class
        adapter.register(EditDateItem.class, new EditDateAdapter(this, single));
        // The header binder gets `single` as its hide flag, so single mode shows no per-day
        // select-all toggle.
        adapter.register(PhotoFeatureItem.class, new EditPhotoAdapter(presenter, this, type, image));

        recyclerView.setAdapter(adapter);

        selectedRecycler = findViewById(IdResources.selected);

        // config recycler
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The strip calls back into this activity through `SelectedPhotoListener`, which includes
        // `onPhotoRemoved`.
        selectedAdapter = new SelectedPhotoAdapter(this);
        selectedRecycler.setAdapter(selectedAdapter);

        // support for recycler drag
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // A dragged strip item shrinks to 80% while held; `clearView` scales it back to full
            // size.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    viewHolder.itemView.animate().scaleX(0.8F).scaleY(0.8F).setDuration(100L).start();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The reset animation is posted to the item view's queue rather than started
                // inline.
                super.clearView(recyclerView, viewHolder);
                // reset scale
                viewHolder.itemView.post(() -> viewHolder.itemView.animate().scaleX(1F).scaleY(1F).setDuration(100L).start());
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag only left or right; swipe flags are 0, so `onSwiped` is never triggered.
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                List<PhotoFeatureItem> photos = selectedAdapter.getPhotos();
                // Both positions must fall inside the photo list. For a move from 1 to 3, the loop
                // swaps 1 with 2 and then 2 with 3. The dragged photo ends at 3 and the photos
                // that were at 2 and 3 shift left.
                if (fromPosition < photos.size() && toPosition < photos.size()) {
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(photos, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(photos, i, i - 1);
                        }
                    }
                    selectedAdapter.notifyItemMoved(fromPosition, toPosition);
                    // The reordered list is posted to the presenter, and the observer then diffs
                    // the strip against it.
                    presenter.setSelectedPhotos(photos);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        helper.attachToRecyclerView(selectedRecycler);
    }

    /**
     * Unlike `createIntent`, this also passes `type`, `time` and `image`. It never sets
     * `"single"`, so single mode stays off.
     */
    public static Intent createDetailIntent(Context context, int groupId, ArrayList<PhotoFeatureItem> photos, String type, long time, boolean image) {
        Intent intent = new Intent(context, SelectGroupPhotoActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("type", type);
        intent.putExtra("time", time);
        intent.putExtra("image", image);
        pendingPhotos = new ArrayList<>(photos);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing group id finishes the screen before the observer is registered or anything
        // loads.
        int groupId = getIntent().getIntExtra("groupId", -1);
        if (groupId == -1) {
            finish();
            return;
        }

        presenter.getPhotosLiveData().observe(this, photoInfos -> {
            // In single mode, reaching exactly one photo finishes at once. The `return` also skips
            // the strip diff.
            if (single && photoInfos.size() == 1) {
                onFinishClicked(null);
                return;
            } else {
                if (TextUtils.equals(type, "smart_album")) {
                    // For smart albums, the strip hides when empty and the hint text switches
                    // between its empty and non-empty wording.
                    selectedRecycler.setVisibility(photoInfos.size() == 0 ? View.GONE : View.VISIBLE);
                    descView.setText(AppUtils.getString2(photoInfos.size() == 0 ? StringResources.smart_album_select_photo_no :
                            StringResources.smart_album_select_photo));
                    descView.setVisibility(View.VISIBLE);
                } else {
                    descView.setVisibility(View.GONE);
                }
                countView.setText(AppUtils.getFormattedString(StringResources.select_count, photoInfos.size()));
            }
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            // The diff works on a copy, so later in-place edits to the presenter's list cannot
            // change what this diff or `setPhotos` sees.
            List<PhotoFeatureItem> toChanges = new ArrayList<>(photoInfos);
            loadDisposable = io.reactivex.Observable.fromCallable(() -> DiffUtil.calculateDiff(new PhotoDiffCallback(this, toChanges)))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(e -> {
                        selectedAdapter.setPhotos(toChanges);
                        e.dispatchUpdatesTo(selectedAdapter);
                    });
        });

        List<PhotoFeatureItem> photoInfos;
        // Takes over the photos left by the create methods, clearing the static list so they are
        // consumed once.
        if (pendingPhotos != null) {
            photoInfos = new ArrayList<>(SelectGroupPhotoActivity.pendingPhotos);
            SelectGroupPhotoActivity.pendingPhotos.clear();
            SelectGroupPhotoActivity.pendingPhotos = null;
        } else {
            photoInfos = new ArrayList<>();
        }

        if (time > 0) {
            // Sorts ascending by photo time, the same order the presenter keeps when it inserts
            // new selections.
            Collections.sort(photoInfos, (o1, o2) -> Long.compare(o1.getTime(), o2.getTime()));
        }

        // 加载 已选照片
        presenter.addSelectedPhotos(photoInfos);

        // 加载群相册
        presenter.loadGroupPhotos(groupId, type);

    }

    /**
     * Scans every row. A header stays selected if any photo of that day is still selected. When
     * none remain and the header is flagged, its flag is cleared and it is refreshed with payload
     * 1 to redraw the toggle text. Each same-day photo cell, or every cell in a smart album, is
     * refreshed with payload 2.
     */
    @Override
    public void onPhotoDeselected(long timeStamp) {
        Time time = new Time();
        time.set(timeStamp);
        boolean isAllToChooseSelected = true;
        int chosenPosition = 0;
        EditDateItem dateInfo = null;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object o = adapter.getItems().get(i);
            if (o instanceof PhotoFeatureItem) {
                PhotoFeatureItem photoInfo = (PhotoFeatureItem) o;
                if (DateUtils2.isSameDay(time, photoInfo.getPhotoInfo().getTime())) {
                    if (presenter.getSelectedPhotos().contains(photoInfo)) {
                        isAllToChooseSelected = false;
                    }
                    adapter.notifyItemChanged(i, 2);
                } else {
                    if (TextUtils.equals(type, "smart_album")) {
                        adapter.notifyItemChanged(i, 2);
                    }
                }
            } else if (o instanceof EditDateItem) {
                EditDateItem dateItem = (EditDateItem) o;
                if (DateUtils2.isSameDay(time, dateItem.getTimeStamp())) {
                    chosenPosition = i;
                    dateInfo = dateItem;
                }
            }
        }
        if (isAllToChooseSelected && dateInfo != null && dateInfo.isSelected()) {
            dateInfo.setSelected(false);
            adapter.notifyItemChanged(chosenPosition, 1);
        }
    }

    /**
     * Removal from the strip deselects the photo, then reruns the header check for that photo's
     * day.
     */
    @Override
    public void onPhotoRemoved(PhotoFeatureItem photoFeatureItem) {
        presenter.deselectPhoto(photoFeatureItem);
        onPhotoDeselected(photoFeatureItem.getPhotoInfo().getTime());
    }

    /**
     * Mirror of `onPhotoDeselected`. A day's header becomes selected only when every photo of that
     * day is in the selection.
     */
    @Override
    public void onPhotoSelected(long timeStamp) {
        boolean isAllToChooseSelected = true;
        int chosenPosition = 0;
        EditDateItem dateInfo = null;
        Time time = new Time();
        time.set(timeStamp);

        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object o = adapter.getItems().get(i);
            if (o instanceof PhotoFeatureItem) {
                PhotoFeatureItem photoInfo = (PhotoFeatureItem) o;
                if (DateUtils2.isSameDay(time, photoInfo.getPhotoInfo().getTime())) {
                    if (!presenter.getSelectedPhotos().contains(photoInfo)) {
                        isAllToChooseSelected = false;
                    }
                    adapter.notifyItemChanged(i, 2);
                } else {
                    if (TextUtils.equals(type, "smart_album")) {
                        adapter.notifyItemChanged(i, 2);
                    }
                }
            } else if (o instanceof EditDateItem) {
                EditDateItem dateItem = (EditDateItem) o;
                if (DateUtils2.isSameDay(time, dateItem.getTimeStamp())) {
                    chosenPosition = i;
                    dateInfo = dateItem;
                }
            }
        }
        if (isAllToChooseSelected && dateInfo != null && !dateInfo.isSelected()) {
            dateInfo.setSelected(true);
            adapter.notifyItemChanged(chosenPosition, 1);
        }
    }

    /**
     * For smart albums, a day is refused outright once the selection already exceeds the cap minus
     * one. With 50 or more photos (`image`), or 10 or more otherwise, a toast is shown and nothing
     * changes.
     */
    @Override
    public void onDateSelected(long timeStamp) {
        if (TextUtils.equals(type, "smart_album")) {
            if (image) {
                if (presenter.getSelectedPhotos().size() > 49) {
                    ToastHelper.getInstance().show(this, StringResources.story_next);
                    return;
                }
            } else {
                if (presenter.getSelectedPhotos().size() > 9) {
                    ToastHelper.getInstance().show(this, StringResources.smart_album_choose_photo);
                    return;
                }
            }
        }

        Time time = new Time();
        time.set(timeStamp);

        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i) instanceof PhotoFeatureItem) {
                PhotoFeatureItem photoInfo = (PhotoFeatureItem) adapter.getItems().get(i);
                if (DateUtils2.isSameDay(time, photoInfo.getPhotoInfo().getTime())) {
                    if (TextUtils.equals(type, "smart_album")) {
                        if (image) {
                            // Inside the loop the cap is rechecked before each add. With 8
                            // selected, a cap of 10 and five new photos that day, only the first
                            // two are added. Photos already selected do not count, because
                            // `selectPhoto` ignores duplicates.
                            if (presenter.getSelectedPhotos().size() < 50) {
                                presenter.selectPhoto(photoInfo);
                            }
                        } else {
                            if (presenter.getSelectedPhotos().size() < 10) {
                                presenter.selectPhoto(photoInfo);
                            }
                        }
                    } else {
                        presenter.selectPhoto(photoInfo);
                    }
                    adapter.notifyItemChanged(i, 2);
                } else {
                    if (TextUtils.equals(type, "smart_album")) {
                        adapter.notifyItemChanged(i, 2);
                    }
                }
            }
        }

    }

    /**
     * Deselects every photo from that day with no cap checks, then refreshes the same rows as the
     * select path.
     */
    @Override
    public void onDateDeselected(long timeStamp) {
        Time time = new Time();
        time.set(timeStamp);
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i) instanceof PhotoFeatureItem) {
                PhotoFeatureItem photoInfo = (PhotoFeatureItem) adapter.getItems().get(i);
                if (DateUtils2.isSameDay(time, photoInfo.getPhotoInfo().getTime())) {
                    presenter.deselectPhoto(photoInfo);
                    adapter.notifyItemChanged(i, 2);
                } else {
                    if (TextUtils.equals(type, "smart_album")) {
                        adapter.notifyItemChanged(i, 2);
                    }
                }
            }
        }
    }

    /**
     * The presenter calls this when loading group photos fails; no loading state is changed here.
     */
    @Override
    public void hideLoading() {

    }
}
