/*
 * Shows one album group's photos in a two-column grid grouped under date headers, working with its
 * presenter for loading and locating. onAfterAttach inflates the layout, builds the adapter and
 * loads the default group; the presenter then calls back showPhotoList, scrollToIndex or
 * showTitle. Date header rows are plain String items spanning both columns, and a scroll listener
 * copies the topmost header into the date label. Photo taps go to a SelectListener, and the look
 * action opens the preview route with the photo.
 */
package com.soldelix.bizalbum.ui.selectphoto;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import app.base.display.AppUtils;
import com.soldelix.bizalbum.R;
import app.album.download.DateSelectDialog;
import com.soldelix.bizalbum.ui.selectphoto.adapter.DateAdapter;
import com.soldelix.bizalbum.ui.selectphoto.adapter.PhotoAdapter;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.BaseMvpLayout;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.util.ToastHelper;

import java.util.List;

public class SelectPhotoLayout extends BaseMvpLayout<SelectPhotoPresenter> implements SelectPhotoView,
        PhotoAdapter.PhotoClickListener {

    private TextView tvSelect;
    private TextView tvDate;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Holds both date header Strings and PhotoInfo rows. Span sizes, header checks and the scroll
     * listener all index into its item list.
     */
    private CopyOnWriteList adapter;
    /**
     * Kept separately so the selected photo can be read and set.
     */
    private PhotoAdapter photoAdapter;
    /**
     * Optional; every use checks it for null.
     */
    private SelectListener listener;
    private TextView tvEmpty;
    private TextView tvAlbumOrigin;

    public SelectPhotoLayout(Context context) {
        super(context);
    }

    public SelectPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAfterAttach() {
        super.onAfterAttach();
        // Views must be inflated and looked up before the click listeners below reference them.
        inflate(getContext(), R.layout.layout_select_photo, this);
        initViews();
        setBackgroundColor(Color.WHITE);
        tvSelect.setOnClickListener(v -> {
            if (null != listener) {
                listener.onSelectAlbumClick();
            }
        });

        tvAlbumOrigin.setOnClickListener(v -> {
            if (null != listener) {
                listener.onSelectAlbumClick();
            }
        });

        tvDate.setOnClickListener(v -> {
            // After a date is picked, the label shows it and the presenter searches the current
            // items for its position. The presenter answers through scrollToIndex, which also
            // dismisses the cancelable loading.
            DateSelectDialog dialog = new DateSelectDialog(getContext(), 105, date -> {
                if (null != date) {
                    showCancelableLoading();
                    tvDate.setText(AppUtils.getFormattedString(R.string.str_album_select_date, DateUtils2.formatChineseDate(date.getTime())));
                    presenter.findIndexByTime(date.getTime(), adapter.getItems());
                }
            });
            dialog.show();
        });

        layoutManager = new GridLayoutManager(getContext(), 2);
        // Header Strings take both columns and photos one, so each date starts a new full-width
        // row. The lookup reads adapter only when called, so assigning adapter afterwards works as
        // long as no layout happens first.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItems().get(position) instanceof String ? 2 : 1;
            }
        });
        adapter = new CopyOnWriteList();
        photoAdapter = new PhotoAdapter(this);
        adapter.register(String.class, new DateAdapter());
        adapter.register(PhotoInfo.class, photoAdapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        // Starts with group -1; setAlbumTitle later replaces the group and reloads.
        presenter.setGroupId(-1);
        presenter.loadPhotos();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    private void initViews() {
        tvSelect = findViewById(R.id.tv_select);
        tvDate = findViewById(R.id.tv_date);
        recyclerView = findViewById(R.id.recycler_view);
        tvEmpty = findViewById(R.id.tv_empty);
        tvAlbumOrigin = findViewById(R.id.tv_album_origin);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Switches to another group. An empty title falls back to a hint string, and the cancelable
     * loading stays up until showPhotoList dismisses it.
     */
    public void setAlbumTitle(int groupId, String title) {
        showCancelableLoading();

        tvSelect.setText(AppUtils.getFormattedString(R.string.str_of_album, TextUtils.isEmpty(title) ? AppUtils.getString2(R.string.str_ta_hint) : title));
        presenter.setGroupId(groupId);
        presenter.loadPhotos();
    }

    @Override
    public void onAvatarClick(PhotoInfo photo) {
        // For account type 3 the adapter tracks one selected photo: tapping it again reports
        // onSelectedPhotoClick, while tapping another reports it as selected and marks it. Other
        // account types report every tap without marking a selection.
        if (DataCenter.getAccountStorage().getAccount().getType() == 3) {
            if (photoAdapter.getSelectedPhoto() == photo) {
                if (null != listener) {
                    listener.onSelectedPhotoClick(photo);
                }
            } else {
                if (null != listener) {
                    listener.onPhotoSelected(photo, presenter.getGroupId());
                }
                photoAdapter.setSelectedPhoto(photo);
                // Every photo row is rebound with payload 1 so each can redraw its selected state;
                // header rows are skipped.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (!(adapter.getItems().get(i) instanceof String)) {
                        adapter.notifyItemChanged(i, 1);
                    }
                }
            }
        } else {
            if (null != listener) {
                listener.onPhotoSelected(photo, presenter.getGroupId());
            }
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (!(adapter.getItems().get(i) instanceof String)) {
                    adapter.notifyItemChanged(i, 1);
                }
            }
        }
    }

    @Override
    public void onLookClick(PhotoInfo photo) {
        ARouter.getInstance().build("/album/preview").withParcelable("photo", photo).navigation(getContext());
    }

    @Override
    protected SelectPhotoPresenter createPresenter() {
        return new SelectPhotoPresenter(this);
    }

    @Override
    public void showPhotoList(List<Object> photos) {
        dismissLoading();
        // Old photos and headers are removed before appending, so repeated loads do not stack. The
        // date label then shows the first photo's date without the prefix format that the scroll
        // listener uses.
        adapter.removeInstancesOf(PhotoInfo.class);
        adapter.removeInstancesOf(String.class);
        adapter.appendAll(photos);
        adapter.notifyDataSetChanged();
        if (!CollectionUtils.isEmpty(photos)) {
            tvDate.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            for (Object o : photos) {
                if (o instanceof PhotoInfo) {
                    tvDate.setText(DateUtils2.formatChineseDate(((PhotoInfo) o).getTime()));
                    break;
                }
            }
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.GONE);
        }

    }

    @Override
    public void scrollToIndex(int index) {
        dismissLoading();
        // A negative or out-of-range index, including any index on an empty list, shows a toast
        // that the date has no photo.
        if (index >= 0 && !CollectionUtils.isEmpty(adapter.getItems()) && index < adapter.getItems().size()) {
            //先移除滚动监听，定位后延迟200ms再加回
            recyclerView.clearOnScrollListeners();
            // Offset 0 puts the target row at the top of the grid. Without the listener removed,
            // this jump's onScrolled could overwrite the label the date dialog just set.
            layoutManager.scrollToPositionWithOffset(index, 0);
            // clearOnScrollListeners removes every listener, so only scrollListener is restored
            // after the delay.
            recyclerView.postDelayed(() -> {
                recyclerView.addOnScrollListener(scrollListener);
            }, 200);
        } else {
            ToastHelper.getInstance().show(getContext(), R.string.str_current_date_not_photo);
        }
    }

    @Override
    public void showTitle(String title) {
        tvSelect.setText(AppUtils.getFormattedString(R.string.str_of_album, TextUtils.isEmpty(title) ? AppUtils.getString2(R.string.str_ta_hint) : title));
    }

    public interface SelectListener {

        void onSelectAlbumClick();

        void onSelectedPhotoClick(PhotoInfo photo);

        void onPhotoSelected(PhotoInfo photo, int groupId);
    }

    /**
     * Hands the filter text to the presenter, which locates the matching photo.
     */
    public void applyFilter(String filter) {
        presenter.locatePhoto(filter);

    }


    /**
     * Updates the date label only when the first visible position is a header row. While a photo
     * row is topmost, the label keeps the last header shown.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int first = layoutManager.findFirstVisibleItemPosition();
            if (first >= 0 && first < adapter.getItems().size()) {
                Object item = adapter.getItems().get(first);
                if (item instanceof String) {
                    tvDate.setText(AppUtils.getFormattedString(R.string.str_album_select_date, item.toString()));
                }
            }
        }
    };
}
