/*
 * Full-screen photo preview with a ViewPager of FaceRectImageView pages above a horizontal
 * thumbnail strip; both adapters share a single photo list. The list travels through the static
 * sharedPhotos field in both directions. createIntent stores a copy, initData takes and clears it,
 * and saveAndFinish stores the edited list for the caller to collect with takeSharedPhotos. With a
 * group id, the presenter loads status items, which are matched to photos by md5 to fill the info
 * text and the detail dialog. Any fromMode other than MODE_DEFAULT enables deleting the shown
 * photo and reordering thumbnails by drag.
 */
package com.soldelix.bizparent.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.display.AppUtils;
import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;

import com.soldelix.bizgroup.dialog.ImageInfoDialog;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.bizparent.adapter.PhotoPreviewAdapter;
import com.soldelix.tonot.uibase.activity.PresenterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImgPreviewActivity extends PresenterActivity<ImgPreviewPresenter> implements ImgPreviewView {

    /**
     * The title is shown only when the intent carries a non-empty string under this key.
     */
    private static String NAME_EXTRA = "name";

    private static String FROM_EXTRA = "from";

    /**
     * View-only mode; any other fromMode value adds the delete button and thumbnail dragging.
     */
    public static int MODE_DEFAULT = 1;

    private ConstraintLayout rootLayout;
    private FrameLayout bottomLayout;
    private TextView titleText;

    private ViewPager pager;
    private RecyclerView recyclerView;
    private TextView numberText;
    private TextView infoText;
    /**
     * After initData, this same instance backs both adapters, so removals and swaps on it change
     * what both of them show.
     */
    private ArrayList<PhotoFeatureItem> photoList = new ArrayList<>();
    /**
     * Index of the shown page, kept in step by page changes, deletion and drag moves.
     */
    private int position;
    /**
     * -1 means no group: the info text is hidden and no status is loaded.
     */
    private int groupId;
    private String title;
    private int fromMode;

    private LinearLayoutManager layoutManager;
    private PhotoPreviewAdapter thumbAdapter;
    private ItemTouchHelper touchHelper;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Shared by every page, so a page created later starts in the current mode.
     */
    private boolean full;
    private List<FacePhotoItem> statusList;

    /**
     * Puts a copy of the current list into sharedPhotos before finishing; the result intent itself
     * carries no extras, so the caller must read the list through takeSharedPhotos.
     */
    private void saveAndFinish() {
        Intent intent = new Intent();
        sharedPhotos = new ArrayList<>(photoList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
        super.onBackPressed();
    }

    /**
     * Hands back a copy and empties the static field, so a second call returns an empty list. A
     * null intent returns an empty list and leaves the field untouched; the intent's contents are
     * never read.
     */
    public static ArrayList<PhotoFeatureItem> takeSharedPhotos(Intent intent) {
        if (intent == null) {
            return new ArrayList<>();
        }
        if (sharedPhotos != null) {
            ArrayList<PhotoFeatureItem> retList = new ArrayList<>(sharedPhotos);
            sharedPhotos.clear();
            sharedPhotos = null;
            return retList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * statusList is null until the presenter delivers it, so taps before then do nothing. The
     * status shown is the one whose photo has the shown photo's md5.
     */
    private void showPublishDialog(View mp) {
        if (statusList == null) {
            return;
        }
        if (photoList.get(position).getPhotoInfo() == null) {
            return;
        }
        // The first status whose md5 matches opens the dialog, and the search stops there.
        for (FacePhotoItem status : statusList) {
            if (status.getPhotoInfo() != null
                    && photoList.get(position).getPhotoInfo().getMd5().equals(status.getPhotoInfo().getMd5())) {
                ImageInfoDialog infoDialog = new ImageInfoDialog(this, status);
                infoDialog.show();
                return;
            }
        }
    }

    @Override
    protected ImgPreviewPresenter createPresenter() {
        return new ImgPreviewPresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_img_preview);
        initToolbar();
        pager = findViewById(IdRes.vp);
        recyclerView = findViewById(IdRes.rv);
        numberText = findViewById(IdRes.tv_num);
        infoText = findViewById(IdRes.tv_information);
        rootLayout = findViewById(IdRes.cl_bg);
        titleText = findViewById(IdRes.tv_title);
        bottomLayout = findViewById(IdRes.fl_bottom);
    }

    @Override
    protected void onRightImageClick(View v) {
        super.onRightImageClick(v);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(StringIds.smart_album_delete_photo);
        dialogBuilder.setPositiveButton(StringIds.str_confirm, (dialog, which) -> {
            // Removes the shown photo. If it was the last one, the selection moves to the new last
            // entry: with three photos and position 2, the size becomes 2 and index 1 is selected.
            photoList.remove(position);
            thumbAdapter.notifyItemRemoved(position);
            if (position == photoList.size()) {
                thumbAdapter.setSelectedPosition(position - 1);
            } else {
                thumbAdapter.setSelectedPosition(position);
            }
            pagerAdapter.notifyDataSetChanged();
            // Deleting the final photo closes the screen and returns an empty list.
            if (photoList.size() == 0) {
                saveAndFinish();
            }
        });
        dialogBuilder.setNegativeButton(StringIds.str_cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        dialogBuilder.show();
    }

    /**
     * The photo list is not put in the intent; a copy goes into the static field. Calling this
     * again before the screen reads the field replaces the earlier list. "pop" holds the start
     * index.
     */
    public static Intent createIntent(Context context, int pos, ArrayList<PhotoFeatureItem> photos, int groupId) {
        Intent intent = new Intent(context, ImgPreviewActivity.class);
        intent.putExtra("pop", pos);
        sharedPhotos = new ArrayList<>(photos);
        intent.putExtra("group_id", groupId);
        return intent;
    }

    /**
     * Same as the four-argument form, but also records fromMode; the other form leaves it to
     * default to 0.
     */
    public static Intent createIntent(Context context, int pos, ArrayList<PhotoFeatureItem> photos, int groupId, int fromMode) {
        Intent intent = new Intent(context, ImgPreviewActivity.class);
        intent.putExtra("pop", pos);
        sharedPhotos = new ArrayList<>(photos);
        intent.putExtra("group_id", groupId);
        intent.putExtra(FROM_EXTRA, fromMode);
        return intent;
    }

    @Override
    public void onInfoLoaded(List<FacePhotoItem> photoStatus) {
        // statusList must be set before the pager moves. Moving to a different page fires
        // onPageSelected, which reads statusList to set the info text.
        statusList = photoStatus;
        pager.setCurrentItem(position);
        for (int j = 0; j < photoStatus.size(); j++) {
            if (photoList.get(position).getPhotoInfo() != null && photoStatus.get(j).getPhotoInfo() != null
                    && photoList.get(position).getPhotoInfo().getMd5().equals(photoStatus.get(j).getPhotoInfo().getMd5())) {
                // Page 0 is already showing, so setCurrentItem(0) does not fire onPageSelected;
                // this branch sets the text for that case directly. Status 1 maps to
                // publish_status_true, 0 to publish_status_false, and any other value to
                // publish_status_ing.
                if (position == 0) {
                    if (statusList.get(j).getPublishStatus() == 1) {
                        infoText.setText(getString(StringIds.publish_status_true));
                    } else if (statusList.get(j).getPublishStatus() == 0) {
                        infoText.setText(getString(StringIds.publish_status_false));
                    } else {
                        infoText.setText(getString(StringIds.publish_status_ing));
                    }
                }
            }
        }
    }

    /**
     * Static handoff that exists only in process memory; each reader copies it and then clears it.
     */
    private static List<PhotoFeatureItem> sharedPhotos;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 通过引用获得了当前点击的数据ArrayList
        // Recreated after the handoff was read: the screen closes without a result, so the caller
        // keeps its list rather than receiving an empty one.
        if (sharedPhotos == null) {
            finish();
            return;
        }
        // Takes a private copy before clearing, so later edits never touch the caller's original
        // list.
        photoList = new ArrayList<>(sharedPhotos);
        sharedPhotos.clear();
        sharedPhotos = null;
        position = getIntent().getIntExtra("pop", 0);
        groupId = getIntent().getIntExtra("group_id", -1);
        title = getIntent().getStringExtra(NAME_EXTRA);
        fromMode = getIntent().getIntExtra(FROM_EXTRA, 0);
        // An empty handoff leaves the screen without adapters or listeners.
        if (photoList == null || photoList.size() == 0) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        pagerAdapter = new PhotoPagerAdapter(photoList);
        pager.setAdapter(pagerAdapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        thumbAdapter = new PhotoPreviewAdapter(photoList);
        recyclerView.setAdapter(thumbAdapter);
        // The counter always starts at "1/"; moving the pager to the start position corrects it
        // through onPageSelected. For five photos it reads "1/5".
        numberText.setText("1/" + photoList.size());
        infoText.setVisibility(groupId == -1 ? View.GONE : View.VISIBLE);
        infoText.setOnClickListener((v) -> showPublishDialog(v));
        // ViewPager raises limits below 1 to 1, so the neighbouring pages are still created.
        pager.setOffscreenPageLimit(0);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ImgPreviewActivity.this.position = position;
                numberText.setText(position + 1 + "/" + photoList.size());
                // The offset of half the screen width puts the selected thumbnail's left edge at
                // the middle of the strip.
                layoutManager.scrollToPositionWithOffset(position, AppUtils.getScreenWidth() / 2);
                thumbAdapter.setSelectedPosition(position);
                thumbAdapter.notifyItemChanged(position, 1);
                // Skips the status update when there is no group, the photo has no info, or
                // statuses have not arrived yet.
                if (groupId == -1
                        || photoList.get(ImgPreviewActivity.this.position).getPhotoInfo() == null
                        || statusList == null) {
                    return;
                }
                // The loop does not stop at a match, so when several statuses share an md5 the
                // last one sets the text.
                for (int j = 0; j < statusList.size(); j++) {
                    if (statusList.get(j).getPhotoInfo() != null
                            && photoList.get(ImgPreviewActivity.this.position).getPhotoInfo().getMd5().equals(statusList.get(j).getPhotoInfo().getMd5())) {
                        if (statusList.get(j).getPublishStatus() == 1) {
                            infoText.setText(getString(StringIds.publish_status_true));
                        } else if (statusList.get(j).getPublishStatus() == 0) {
                            infoText.setText(getString(StringIds.publish_status_false));
                        } else {
                            infoText.setText(getString(StringIds.publish_status_ing));
                        }
                    }
                }
            }
        });

        // 初始化拖动辅助
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlag;
                // Allows horizontal drags only; the 0 swipe flags make onSwiped unreachable by
                // gesture.
                dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Swapping neighbours step by step amounts to moving one item. Moving index 1 to 4
                // in [a,b,c,d,e] gives [a,c,d,e,b].
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(photoList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(photoList, i, i - 1);
                    }
                }
                // photoList is shared with both adapters; the pager follows the shown photo to its
                // new place.
                thumbAdapter.notifyItemMoved(fromPosition, toPosition);
                int shown = position;
                // Example: with the shown page at 3, moving 1 to 4 shifts it down to 2, while
                // dragging the shown photo itself from 1 to 4 makes it 4.
                if (shown == fromPosition) {
                    shown = toPosition;
                } else if (fromPosition < shown && shown <= toPosition) {
                    shown--;
                } else if (toPosition <= shown && shown < fromPosition) {
                    shown++;
                }
                position = shown;
                // getItemPosition returns POSITION_NONE, so every page is rebuilt from the
                // reordered list. The jump has no animation, which keeps the pager still during a
                // drag.
                pagerAdapter.notifyDataSetChanged();
                pager.setCurrentItem(shown, false);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    // Shrinks the dragged thumbnail to 80%; clearView restores it to full size
                    // once the drag ends.
                    viewHolder.itemView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                final View itemView = viewHolder.itemView;
                // Posted so the restore animation runs after ItemTouchHelper has finished
                // resetting the view.
                itemView.post(() -> itemView.animate().scaleX(1).scaleY(1).setDuration(100).start());
            }

        });

        // The four-argument createIntent leaves fromMode at 0, which differs from MODE_DEFAULT
        // (1), so that path gets delete and drag. Passing MODE_DEFAULT gives a view-only screen.
        if (fromMode != MODE_DEFAULT) {
            setRightImage(true, DrawableIds.ic_edit_menu_delete);
            touchHelper.attachToRecyclerView(recyclerView);
        }

        thumbAdapter.setListener((index) -> {
            // Changing the pager fires onPageSelected, which brings the counter, the thumbnail
            // selection and the status text into line.
            pager.setCurrentItem(index);
        });

        toolbar.setNavigationOnClickListener(v -> saveAndFinish());

        // 防止groupId == -1的情况
        if (groupId != -1) {
            // The loaded statuses arrive in onInfoLoaded, which also moves the pager to the start
            // position; without a group, the pager is moved here.
            presenter.loadPhotoList(groupId);
        } else {
            pager.setCurrentItem(position);
        }
    }

    public class PhotoPagerAdapter extends PagerAdapter {

        private List<PhotoFeatureItem> photos;

        public PhotoPagerAdapter(List<PhotoFeatureItem> list) {
            photos = list;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as gone means each notifyDataSetChanged rebuilds all live pages.
            // This is how deletions, moves and full-mode changes reach pages that already exist.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return photos != null ? photos.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FaceRectImageView imageView = new FaceRectImageView(container.getContext());
            imageView.setSingleImageItem(photos.get(position));
            imageView.setFull(full);
            imageView.setOnClickListener(v -> {
                // Toggles full mode for the whole screen: it hides the strip, bottom bar and
                // toolbar and switches to a black background. The pages are then rebuilt so the
                // neighbouring pages pick up the new flag.
                full = !full;
                imageView.setFull(full);
                recyclerView.setVisibility(full ? View.GONE : View.VISIBLE);
                bottomLayout.setVisibility(full ? View.GONE : View.VISIBLE);
                toolbar.setVisibility(full ? View.GONE : View.VISIBLE);
                rootLayout.setBackgroundColor(AppUtils.getColor(full ? ColorRes.black : ColorRes.white));
                notifyDataSetChanged();
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
