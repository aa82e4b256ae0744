/*
 * Drives a media picker screen: a four-column grid of device media filtered by a folder spinner,
 * plus a horizontal strip of the current selection that can be reordered by dragging. Loading
 * starts once storage permission is granted. The presenter then reports back through
 * onFoldersLoaded or onLoadFail. A tap on a grid item updates the selection list obtained from
 * ItemRepository, and a DiffUtil result computed on an IO thread brings the strip adapter in line.
 * The toolbar buttons hand that same list to the host activity when the activity implements
 * ChooseImageListener.
 */
package com.soldelix.libphoto;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import app.base.display.AppUtils;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.uibase.activity.PresenterFragment;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.GridDividerDecoration;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.schedulers.Schedulers;

public class ChooseImageFragment extends PresenterFragment<ChooseImagePresenter>
        implements ChooseImageView, AdapterView.OnItemSelectedListener, SelectedPhotoAdapter.OnPhotoRemoveListener, PhotoGridAdapter.OnPhotoActionListener {
    private static final String TAG = "ChooseImageFragment";
    private List<String> folderNames = new ArrayList<>();
    private ArrayAdapter<String> folderAdapter;
    private PhotoGridAdapter photoAdapter;
    private TextView countText;
    private TextView publishText;
    private FrameLayout publishLayout;
    private FrameLayout finishLayout;
    /**
     * Selection list obtained from ItemRepository. The grid adapter receives this same reference,
     * while the strip adapter holds separate copies that are swapped in after each diff.
     */
    private List<String> selectedPaths;
    private ChooseImageListener listener;
    private int toType;
    private int maxCount;
    private boolean mediaOnly;
    /**
     * Paths of the grid's items in grid order, so a grid position doubles as the index passed to
     * the preview.
     */
    private ArrayList<String> previewPaths = new ArrayList<>();
    /**
     * Media keyed by folder name, as delivered by the presenter; the entry under "ALL" fills the
     * grid first.
     */
    private Map<String, List<MediaItem>> folderMap = new HashMap<>();
    /**
     * Strip items can be dragged only left or right; the swipe flags are 0, so swiping is
     * disabled.
     */
    private ItemTouchHelper.Callback itemTouchCallback =
            new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Moves the dragged path by adjacent swaps in the strip's live list. For
                    // example, dragging 0 to 2 in [a, b, c] swaps (0,1) and then (1,2), giving [b,
                    // c, a]. The new order is copied into selectedPaths so both lists agree. The
                    // move is refused with false when either position falls outside the list.
                    int dragPos = viewHolder.getAdapterPosition();
                    int targetPos = target.getAdapterPosition();
                    List<String> allItems = selectedAdapter.getSelectedPaths();
                    if (dragPos < allItems.size() && targetPos < allItems.size()) {
                        if (dragPos < targetPos) {
                            for (int i = dragPos; i < targetPos; i++) {
                                Collections.swap(allItems, i, i + 1);
                            }
                        } else {
                            for (int i = dragPos; i > targetPos; i--) {
                                Collections.swap(allItems, i, i - 1);
                            }
                        }
                        selectedPaths.clear();
                        selectedPaths.addAll(allItems);
                        selectedAdapter.notifyItemMoved(dragPos, targetPos);
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    // Posted so it runs on a later pass of the main loop after clearView returns,
                    // undoing the 0.8 shrink applied when the drag began.
                    viewHolder.itemView.post(() -> {
                        viewHolder.itemView.animate().scaleX(1f ).scaleY(1f ).setDuration(100).start();
                    });
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // Shrinks the lifted item to 80% while it is dragged; clearView scales it back
                    // to full size.
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                        viewHolder.itemView.animate().scaleX(0.8f ).scaleY(0.8f ).setDuration(100).start();
                    }
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }
            };
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
    /**
     * Pending diff job for the strip. Each new job disposes the previous one, so an older result
     * cannot be applied over a newer list.
     */
    private Disposable loadSubscription;
    SelectedPhotoAdapter selectedAdapter;

    @Override
    protected ChooseImagePresenter loadIfVisible() {
        return new ChooseImagePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_choose_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        setToolbarMenu(MenuIds.menu_choose_image);
        countText = view.findViewById(ViewIds.count);
        publishText = view.findViewById(ViewIds.publish);
        finishLayout = view.findViewById(ViewIds.fl_finish);
        publishLayout = view.findViewById(ViewIds.fl_publish);
        view.findViewById(ViewIds.gallery).setOnClickListener(this::onGalleryClick);
        view.findViewById(ViewIds.tiled_photo).setOnClickListener(this::onTiledPhotoClick);
        view.findViewById(ViewIds.publish).setOnClickListener(this::onPublishClick);
        view.findViewById(ViewIds.finish).setOnClickListener(this::onFinishClick);
        selectedPaths = ItemRepository.getSelectedPaths();
        // Arguments must be present: "max" caps the selection size, "to" picks the bottom button,
        // and "media" is passed to the presenter when loading.
        maxCount = getArguments().getInt("max");
        toType = getArguments().getInt("to");
        mediaOnly = getArguments().getBoolean("media", false);

        // Type 1 shows the publish button and type 2 the finish button; any other value keeps the
        // layout's own visibility.
        if (toType == 1) {
            publishLayout.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(View.GONE);
        } else if (toType == 2) {
            publishLayout.setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);
        }

        publishText.setText(StringResIds.publish_title);

        // The folder spinner lives in the toolbar menu, so setToolbarMenu must run before this
        // lookup.
        Spinner folderSpinner = (Spinner) MenuItemCompat.getActionView(toolbar.getMenu().findItem(ViewIds.spinner));
        folderSpinner.setPromptId(StringResIds.choose_folder);
        folderSpinner.setOnItemSelectedListener(this);
        folderAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item);
        folderSpinner.setAdapter(folderAdapter);

        RecyclerView recyclerView = view.findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        photoAdapter = new PhotoGridAdapter(this, selectedPaths, toType);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addItemDecoration(new GridDividerDecoration(AppUtils.dp2px(2.0F)));

        RecyclerView selectedRecyclerView = view.findViewById(ViewIds.selected);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedPhotoAdapter(this);
        selectedRecyclerView.setAdapter(selectedAdapter);
        itemTouchHelper.attachToRecyclerView(selectedRecyclerView);

        // Loading waits for permission to read storage; refusing it closes the whole activity.
        AndPermission.with(this).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE).onGranted(
                permissions -> presenter.loadVideos(mediaOnly)).onDenied(permissions -> getActivity().finish()).start();

        // Paths that were already selected are pushed into the empty strip with the same
        // off-main-thread diff that runs after each tap.
        if (selectedPaths.size() > 0) {
            countText.setText(AppUtils.getFormattedString(StringResIds.select_count, selectedPaths.size()));
            if (null != loadSubscription) {
                loadSubscription.dispose();
            }
            List<String> newItems = new ArrayList<>(selectedPaths);
            loadSubscription = Observable.fromCallable(
                    () -> {
                        SelectedDiffCallback callback = new SelectedDiffCallback(this, newItems);
                        return DiffUtil.calculateDiff(callback);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(diffResult -> {
                        selectedAdapter.setSelectedPaths(newItems);
                        diffResult.dispatchUpdatesTo(selectedAdapter);
                    });

        }
    }

    @Override
    public void onLoadFail() {
        com.winom.olog.b_2.c(TAG, "load video fail");
    }

    /**
     * Toggles a grid item in or out of the selection while enforcing the duration and count
     * limits, then refreshes the counters, the affected grid cells and the strip.
     */
    @Override
    public void onCountClick(int position, String item) {
        MediaItem mediaItem = photoAdapter.getItem(position);
        // clips longer than two minutes can't be selected
        if (mediaItem.getDuration() > 2 * 60 * 1000) {
            ToastHelper.getInstance().show(getActivity(), getString(StringResIds.select_duration_max));
            return;
        }
        if (selectedPaths.contains(item)) {
            selectedPaths.remove(item);
        } else {
            // The cap applies only when adding, and removing always goes through. With maxCount 9
            // and nine items selected, a tenth tap shows the limit toast and changes nothing.
            if (selectedPaths.size() >= maxCount) {
                ToastHelper.getInstance().show(getActivity(), getString(StringResIds.select_photo_max, String.valueOf(maxCount)));
                return;
            }
            if (selectedPaths.size() > 0) {
                List<String> selectedPath = new ArrayList<>(selectedPaths);
                // in publish mode a selected non-image is replaced rather than joined
                if (!MediaUtils.isImageFile(selectedPath.get(0)) && toType ==
                        1) {
                    selectedPaths.clear();
                }
            }
            selectedPaths.add(item);
        }
        countText.setText(AppUtils.getFormattedString(StringResIds.select_count, selectedPaths.size()));
        publishText.setText(AppUtils.getFormattedString(StringResIds.publish, selectedPaths.size()));

        // If at most one item is selected after the change, every grid cell is rebound with
        // payload 2; otherwise only the tapped cell is.
        if (selectedPaths.size() <= 1) {
            photoAdapter.notifyItemRangeChanged(0, photoAdapter.getItemCount(),
                    2);
        } else {
            photoAdapter.notifyItemChanged(position,
                    2);
        }

        if (null != loadSubscription) {
            loadSubscription.dispose();
        }
        // Snapshot of the selection, so the background diff and the strip work on a list that
        // later taps cannot change.
        List<String> newItems = new ArrayList<>(selectedPaths);
        loadSubscription = Observable.fromCallable(
                () -> {
                    SelectedUpdateDiffCallback callback = new SelectedUpdateDiffCallback(this, newItems);
                    return DiffUtil.calculateDiff(callback);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diffResult -> {
                    selectedAdapter.setSelectedPaths(newItems);
                    diffResult.dispatchUpdatesTo(selectedAdapter);
                });
    }

    /**
     * Refills the grid with the chosen folder's media, found by using the spinner position as an
     * index into folderNames, and rebuilds previewPaths in the same order.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        photoAdapter.clear();
        photoAdapter.appendItems(folderMap.get(folderNames.get(position)));
        photoAdapter.notifyDataSetChanged();
        previewPaths.clear();
        List<MediaItem> items = photoAdapter.getItems();
        for (MediaItem item : items) {
            previewPaths.add(item.getPath());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Runs after the strip has already removed the path from its own list. It mirrors the removal
     * in selectedPaths and refreshes both counters. It then rebinds grid cells with payload 2:
     * only the matching cell while more than one item remains, otherwise every cell.
     */
    @Override
    public void onPhotoRemoved(String item) {
        selectedPaths.remove(item);
        countText.setText(AppUtils.getFormattedString(StringResIds.select_count, selectedPaths.size()));
        publishText.setText(AppUtils.getFormattedString(StringResIds.publish, selectedPaths.size()));
        if (selectedPaths.size() > 1) {
            for (int i = 0; i < photoAdapter.getItemCount(); i++) {
                MediaItem mediaItem = photoAdapter.getItem(i);
                if (mediaItem.getPath().equals(item)) {
                    photoAdapter.notifyItemChanged(i,
                            2);
                    break;
                }
            }
        } else {
            photoAdapter.notifyItemRangeChanged(0,
                    photoAdapter.getItemCount(), 2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // The listener is set only when the host activity implements ChooseImageListener;
        // otherwise the four toolbar buttons do nothing.
        if (activity instanceof ChooseImageListener) {
            listener = (ChooseImageListener) activity;
        }
    }

    @Override
    public void onItemClick(int position, String path) {
        // Stores the whole previewPaths list in ItemRepository and opens the preview route at the
        // tapped grid position. Nothing happens while previewPaths is empty.
        if (!CollectionUtils.isEmpty(previewPaths)) {
            ItemRepository.setPreviewPaths(previewPaths);
            ARouter.getInstance().build("/appcommon/preview").withInt("index",
                    position).navigation(getActivity());
        }
    }

    /**
     * Presenter callback that keeps the folder names and map, shows the "ALL" media in the grid
     * and fills the spinner. The spinner's positions later index folderNames in onItemSelected.
     */
    @Override
    public void onFoldersLoaded(List<String> folders, Map<String, List<MediaItem>> map) {
        this.folderNames = folders;
        this.folderMap = map;
        photoAdapter.clear();
        folderAdapter.clear();
        photoAdapter.appendItems(map.get("ALL"));
        folderAdapter.addAll(folders);
        List<MediaItem> items = photoAdapter.getItems();
        for (MediaItem item : items) {
            previewPaths.add(item.getPath());
        }
    }

    /**
     * Each button passes the live selectedPaths list itself to the listener, not a copy.
     */
    private void onGalleryClick(View view) {
        if (listener != null) {
            listener.onGalleryClick(selectedPaths);
        }
    }

    private void onTiledPhotoClick(View view) {
        if (listener != null) {
            listener.onTiledPhotoClick(selectedPaths);
        }
    }

    private void onPublishClick(View view) {
        if (listener != null) {
            listener.onPublishClick(selectedPaths);
        }
    }

    private void onFinishClick(View view) {
        if (listener != null) {
            listener.onFinishClick(selectedPaths);
        }
    }
}
