/*
 * Shows photos in a horizontal list that snaps page by page and opens at a given index, with a
 * strip of face entries for the page currently shown. createIntent stores the items in
 * ItemRepository, and initData reads them back and asks the presenter to build photo items, which
 * arrive in showPhotos. The photo adapter reports the faces of a page through onFacesLoaded, and
 * those reports fill the face strip. A child click on a photo toggles a full-screen mode that
 * hides the toolbar, bottom bar and title.
 */
package com.soldelix.bizparent.ui.single;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.soldelix.bizgroup.dialog.PublishFaceDialog;
import com.soldelix.bizgroup.model.FaceRelationItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.widget.DrawAvatarPhotoView;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.bizparent.adapter.FaceListAdapter;
import com.soldelix.bizparent.adapter.SingleImageAdapter;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;

import app.base.display.AppUtils;
import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;

import java.util.ArrayList;
import java.util.List;

public class SmartImageActivity extends PresenterActivity<SingleImagePresenter> implements SingleImageView {
    private RecyclerView singleRecycler;
    private RecyclerView faceRecycler;

    private TextView infoText;
    private ImageView publishIcon;
    private LinearLayout publishLayout;
    private TextView indexText;
    private TextView titleText;
    private FrameLayout bottomLayout;
    private LinearLayout faceLayout;
    private ConstraintLayout backgroundLayout;

    private SingleImageAdapter singleAdapter;
    private FaceListAdapter faceAdapter;

    /**
     * The same list instance the adapter is given. It is null until showPhotos runs, and
     * showEditDialog guards against that.
     */
    private List<FacePhotoItem> photoItems;
    /**
     * Backing list of faceAdapter. showFaces clears and refills it in place, so the adapter always
     * holds this same reference.
     */
    private List<FaceRelationItem> faceItems;

    /**
     * Photo view of the current page, reported by the adapter through onFacesLoaded. It is null
     * until the first report.
     */
    private DrawAvatarPhotoView avatarView;

    private LinearLayoutManager singleLayoutManager;
    private int startIndex;
    /**
     * Index of the page currently shown. It picks the photo for the edit dialog, and face reports
     * are accepted only from this page.
     */
    private int position;
    private boolean fullScreen = false;

    @Override
    protected SingleImagePresenter createPresenter() {
        return new SingleImagePresenter(this);
    }

    /**
     * The item list goes through the static ItemRepository rather than the intent, so initData of
     * the started activity must read it back. Only the index and nickname travel as extras.
     */
    public static Intent createIntent(Context context, int index, List<PhotoFeatureItem> items, String nickName) {
        Intent intent = new Intent(context, SmartImageActivity.class);
        intent.putExtra("index", index);
        ItemRepository.setItems(items);
        intent.putExtra("nickname", nickName);
        return intent;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_smart_image);
        initToolbar();
        infoText = (TextView) findViewById(IdRes.tv_information);

        singleRecycler = (RecyclerView) findViewById(IdRes.recycler_view_single);
        faceRecycler = (RecyclerView) findViewById(IdRes.recycler_view_ok);
        publishIcon = (ImageView) findViewById(IdRes.iv_publish);
        publishLayout = (LinearLayout) findViewById(IdRes.ll_publish);
        indexText = (TextView) findViewById(IdRes.tv_index);
        titleText = (TextView) findViewById(IdRes.tv_title);
        bottomLayout = (FrameLayout) findViewById(IdRes.bottom);
        faceLayout = (LinearLayout) findViewById(IdRes.ll_face);
        backgroundLayout = (ConstraintLayout) findViewById(IdRes.cl_bg);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        startIndex = getIntent().getIntExtra("index", 0);
        publishLayout.setOnClickListener(this::showEditDialog);

        singleLayoutManager = new LinearLayoutManager(this);
        singleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        singleRecycler.setLayoutManager(singleLayoutManager);
        ((SimpleItemAnimator) singleRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // The snap helper makes each fling settle on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(singleRecycler);
        // Once a swipe settles, refresh the page that is now shown
        singleRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A result of -1 means no item is fully visible, and it is ignored. For
                    // example, after a swipe from page 2 to page 3, first is 3 and differs from
                    // position 2. Page 3 is then rebound and the counter reads 4/N.
                    int first = singleLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (first < 0) {
                        return;
                    }
                    if (position != first) {
                        // The settled page is rebound, and position is updated in the same step,
                        // so later face reports are compared against the new page.
                        singleAdapter.notifyItemChanged(first);
                        position = first;
                        updateIndexText(position);
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        faceRecycler.setLayoutManager(layoutManager);
        faceRecycler.setHasFixedSize(true);


        faceItems = new ArrayList<>();
        faceAdapter = new FaceListAdapter(faceItems);
        // The lambda's position parameter shadows the page field and is the tapped face index.
        // Only entries of type 2 or 3 can be selected, and taps on other types do nothing.
        faceAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (faceItems.get(position).getType() == 2
                    || faceItems.get(position).getType() == 3) {
                faceAdapter.setSelectedPosition(position);
                if (singleAdapter != null && avatarView != null){
                    avatarView.selectFace(faceItems.get(position));
                }
                faceAdapter.notifyDataSetChanged();
            }
        });
        faceRecycler.setAdapter(faceAdapter);

        // Reads back the list stored by createIntent. With no items the presenter is never called
        // and the pager gets no adapter.
        ArrayList<PhotoFeatureItem> list = ItemRepository.getItems();
        if (!CollectionUtils.isEmpty(list)) {
            presenter.loadItems(list);
        }
        String nickName = getIntent().getStringExtra("nickname");
        if (!TextUtils.isEmpty(nickName)) {
            titleText.setText(nickName);
        }

        // The title stays hidden when no nickname was passed, and applyFullScreen keeps that rule
        // by checking the title's text.
        titleText.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
        faceLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPhotos(List<FacePhotoItem> items) {
        // The presenter's list is kept as it is, and each call creates a fresh adapter that
        // replaces any earlier one.
        photoItems = items;
        singleAdapter = new SingleImageAdapter(photoItems);
        singleAdapter.setListener(new SingleImageAdapter.ItemActionListener() {
            @Override
            public void onTypeChanged(int type) {
                // Type 1 from the adapter always leaves full-screen mode.
                if (type == 1) {
                    fullScreen = false;
                    applyFullScreen();
                }
            }

            @Override
            public void onFacesLoaded(List<FaceRelationItem> faceItems, DrawAvatarPhotoView view, int currentPosition, int showFace) {
                // Face reports from pages other than the one shown are dropped, so they cannot
                // overwrite the strip.
                if (position == currentPosition) {
                    avatarView = view;
                    showFaces(faceItems, showFace);
                }
            }
        });
        singleAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            fullScreen = ! fullScreen;
            applyFullScreen();
        });
        singleRecycler.setAdapter(singleAdapter);

        // The status text, counter and start page are set only when the list has items.
        if (!CollectionUtils.isEmpty(items)) {
            infoText.setText(getString(StringIds.publish_status_false));
            publishIcon.setImageResource(DrawableIds.face_list_bg_red);
            singleAdapter.notifyDataSetChanged();
            singleLayoutManager.scrollToPosition(startIndex);
            position = startIndex;
            updateIndexText(position);
        }
    }

    private void applyFullScreen() {
        singleAdapter.setSelectable(fullScreen);
        // Face selection is changed only when a photo view exists and the saved selection index
        // lies within faceItems. Entering full screen clears the highlight, and leaving it
        // restores the strip's current selection.
        if (avatarView != null && !CollectionUtils.isEmpty(faceItems) && faceAdapter != null && (faceAdapter.getSelectedPosition()) < faceItems.size()){
            avatarView.setFull(fullScreen);
            avatarView.selectFace(fullScreen ? null : faceItems.get(faceAdapter.getSelectedPosition()));
        }
        toolbar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        backgroundLayout.setBackgroundColor(AppUtils.getColor(fullScreen ? ColorRes.black : ColorRes.white));
        bottomLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(titleText.getText())) {
            titleText.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showFaceInfo(GroupRelationInfo faceInfo) {

    }


    @Override
    public void refreshItem(int position) {
    }

    private void showEditDialog(View view) {
        // Edits the photo on the page currently shown; with no photos there is nothing to edit.
        if (CollectionUtils.isEmpty(photoItems)) {
            return;
        }
        new PublishFaceDialog(this, photoItems.get(position), faceItems).show();
    }

    @SuppressLint("SetTextI18n")
    private void updateIndexText(int position) {
        // Shows the page as one-based. For example, index 0 of 5 items reads 1/5. The adapter must
        // already exist, so this runs only after showPhotos.
        indexText.setText((position + 1) + "/" + singleAdapter.getData().size());
    }

    /**
     * The parameter shadows the field, and the field list is refilled from it. A selection index
     * is applied only when more than one face arrives, so with one face or none the adapter keeps
     * its earlier selected position.
     */
    private void showFaces(List<FaceRelationItem> faceItems, int index) {
        this.faceItems.clear();
        if (!CollectionUtils.isEmpty(faceItems)) {
            this.faceItems.addAll(faceItems);
            if (faceItems.size() > 1) {
                faceAdapter.setSelectedPosition(index);
            }
        }
        faceAdapter.notifyDataSetChanged();
    }
}
