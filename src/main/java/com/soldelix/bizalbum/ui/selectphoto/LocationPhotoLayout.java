/*
 * Shows photos in a two-column grid, with text rows spanning the full width, as a panel whose Done
 * button hides it. All setup runs in onAttached: it inflates the layout, finds the views, builds
 * the adapter and grid, then asks SelectPhotoPresenter for photos. The presenter answers through
 * the PhotoListView callbacks. onPhotoListLoaded and loadSuccess replace the photo and text rows,
 * loadError only shows a toast, and onDateIndexLoaded scrolls. Taps on a photo come back through
 * PhotoItemCallback to open a preview or to reach the outside listener. Public methods such as
 * scrollToPhoto and updateItemSize use the views and adapter, so they need onAttached to have run
 * first.
 */
package com.soldelix.bizalbum.ui.selectphoto;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.base.album.R;
import app.base.album.storage.ElementRelationInfo;
import app.base.common.core.utils.ResUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizalbum.ui.selectphoto.binder.PhotoItemBinder;
import com.soldelix.bizalbum.ui.selectphoto.binder.StringItemBinder;
import com.soldelix.bizgroup.model.CheckAlbumItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.ThreadPool;
import com.soldelix.tonot.uibase.CommonAdapter;
import com.soldelix.tonot.uibase.MVPConstraintLayout;
import com.soldelix.tonot.uibase.helper.ToastUtils;
import com.soldelix.tonot.uibase.widget.AutoLoadRecyclerView;

import java.util.List;

public class LocationPhotoLayout extends MVPConstraintLayout<SelectPhotoPresenter> implements PhotoListView, PhotoItemBinder.PhotoItemCallback{

    private GridLayoutManager layoutManager;
    private AutoLoadRecyclerView recyclerView;

    private TextView selectTextView;
    private TextView dateTextView;
    private TextView doneTextView;
    private TextView originTextView;
    private CommonAdapter adapter;
    private TextView titleTextView;
    private TextView emptyTextView;
    /**
     * Stays null until setListener is called; while it is null, onPhotoSelected drops the
     * selection.
     */
    private LocationPhotoLayout.OnPhotoSelectedListener listener;

    /**
     * Gets the tapped photo and the presenter's album item at the moment of the tap, which can be
     * null because onAttached clears it.
     */
    public interface OnPhotoSelectedListener {
        void onPhotoSelected(PhotoInfo clickPhoto, CheckAlbumItem photoAlbum);
    }

    public LocationPhotoLayout(Context context) {
        super(context);
    }

    public LocationPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public LocationPhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after the inflate in onAttached, because before that none of these ids exist under
     * this view.
     */
    private void initViews() {
        selectTextView = (TextView) findViewById(R.id.tv_select);
        dateTextView = (TextView) findViewById(R.id.tv_date);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.recycler_view);
        doneTextView = (TextView) findViewById(R.id.tv_done);
        originTextView = (TextView) findViewById(R.id.tv_album_origin);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        emptyTextView = findViewById(R.id.tv_empty);
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Inflates into this layout itself, which is why initViews can find the child views right
        // after.
        inflate(getContext(), R.layout.layout_select_photo, this);
        initViews();
        setBackgroundColor(Color.WHITE);
        selectTextView.setVisibility(GONE);
        originTextView.setVisibility(GONE);
        dateTextView.setVisibility(GONE);
        titleTextView.setVisibility(VISIBLE);
        doneTextView.setVisibility(VISIBLE);
        // Done only hides this panel; its state and loaded items stay as they are.
        doneTextView.setOnClickListener(v -> setVisibility(GONE));
        layoutManager = new GridLayoutManager(getContext(), 2);
        // The lookup reads the adapter field each time it is called, so it sees the adapter
        // created below. For the items ["header", p1, p2, p3], the spans are 2, 1, 1, 1: the
        // header takes one row, p1 and p2 share the next, and p3 starts a third.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // String items take the whole row, photos half of it
                return (adapter.getItems().get(position) instanceof String ? 2 : 1);
            }
        });

        adapter = new CommonAdapter();
        adapter.register(String.class, new StringItemBinder());
        // The binder calls back into this layout for preview and selection, and it is given the
        // presenter and a label text.
        adapter.register(PhotoInfo.class, new PhotoItemBinder(this, presenter, ResUtils.getString(R.string.str_location_photo)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Paging runs only when an album item with a non-empty user id is set. After the null set
        // on the line below, reaching the end of the list requests nothing.
        recyclerView.setOnLoadMoreListener(() -> {
            if (presenter.getAlbumItem() != null && !TextUtils.isEmpty(presenter.getAlbumItem().getUserId())) {
                presenter.loadMore();
            }
        });
        // Starts with no album item, then requests the first load. The results arrive later
        // through the callbacks below.
        presenter.setAlbumItem((CheckAlbumItem) null);
        presenter.loadPhotos();
    }

    /**
     * Does nothing when the adapter is empty. Otherwise it scans the adapter on a pool thread and
     * compares each PhotoInfo entry to the photo with equals. For every match it posts a scroll to
     * the view's thread. For the items ["header", p1, p2] where the photo equals p2, it scrolls
     * index 2 to the top with zero offset.
     */
    public void scrollToPhoto(final PhotoInfo photoInfo) {
        if (!CollectionUtils.isEmpty(adapter.getItems())) {
            // the search runs in the background, the scroll on the view's thread
            ThreadPool.getInstance().execute(() -> {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    Object object = adapter.getItems().get(i);
                    if (object instanceof PhotoInfo && object.equals(photoInfo)) {
                        final int index = i;
                        recyclerView.post(() -> {
                            layoutManager.scrollToPositionWithOffset(index, 0);
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
    }

    /**
     * Left empty because this layout hides its date view in onAttached.
     */
    @Override
    public void showStartTime(String startTime) {
    }

    @Override
    protected SelectPhotoPresenter createPresenter() {
        return new SelectPhotoPresenter(this);
    }

    /**
     * The index is rejected when it is negative, when the adapter is empty, or when it is past the
     * end. With 10 items, the indexes -1 and 10 both show the "no photo for this date" toast,
     * while 9 scrolls the last item to the top.
     */
    @Override
    public void onDateIndexLoaded(int index) {
        dismissLoadingDialog();
        if (index < 0 || CollectionUtils.isEmpty(adapter.getItems()) || index >= adapter.getItems().size()) {
            ToastUtils.getInstance().show(getContext(), R.string.str_current_date_not_photo);
        } else {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    @Override
    public void onPhotoPreview(PhotoInfo clickPhoto) {
        ARouter.getInstance().build("/album/preview")
                .withParcelable("photo", clickPhoto)
                .navigation(getContext());
    }

    /**
     * Replaces the list instead of appending to it: both item types are removed, and then the
     * presenter's full item list is added. That list must therefore hold every page loaded so far.
     * The empty hint follows what the adapter holds after the refill.
     */
    @Override
    public void onPhotoListLoaded(boolean hasMore) {
        recyclerView.setHasMore(hasMore);
        dismissLoadingDialog();
        adapter.removeItems(PhotoInfo.class);
        adapter.removeItems(String.class);
        adapter.appendAll(presenter.getPhotoItems());
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(adapter.getItems())) {
            emptyTextView.setVisibility(VISIBLE);
        } else {
            emptyTextView.setVisibility(GONE);
        }
    }

    @Override
    public void onPhotoSelected(PhotoInfo clickPhoto) {
        if (listener != null) {
            listener.onPhotoSelected(clickPhoto, presenter.getAlbumItem());
        }
    }

    @Override
    public void loadError() {
        // Keeps the rows already shown; it only closes the loading dialog and shows a toast.
        dismissLoadingDialog();
        ToastUtils.getInstance().show(getContext(), R.string.load_more_fail);
    }

    @Override
    public void loadSuccess(List<Object> objects) {
        dismissLoadingDialog();
        recyclerView.setHasMore(false);
        adapter.removeItems(PhotoInfo.class);
        adapter.removeItems(String.class);
        adapter.appendAll(objects);
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(objects)) {
            emptyTextView.setVisibility(VISIBLE);
        } else {
            emptyTextView.setVisibility(GONE);
        }
    }

    public void setListener(LocationPhotoLayout.OnPhotoSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The item width is always passed on. The element width and height, and the rebind of every
     * item with payload 1, happen only when info is non-null, so a width-only call does not
     * refresh the items already shown.
     */
    public void updateItemSize(ElementRelationInfo info, float width) {
        presenter.setItemWidth(width);
        if (info != null) {
            presenter.setElementWidth(info.getWidth());
            presenter.setElementHeight(info.getHeight());
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
        }
    }

}
