/*
 * Shows a full-screen dialog whose layout and buttons depend on mode. In mode 0 there are two
 * buttons: tv_shiled calls onCancel and closes, while tv_cancel only closes. Any other mode shows
 * a horizontal pager of the album's photos with a position counter, plus yes, no and repeat
 * buttons that call onConfirm, onCancel and onRepeat before closing. Mode 1 also shows a title, an
 * extra section and a link to the album's edit list. Photos load on an io thread in loadPhotos and
 * reach the adapter on the main thread.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.bizparent.adapter.SingleImageAdapter;

import com.alibaba.android.arouter.launcher.ARouter;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StyleRes;
import app.cloud.storage.GroupRelationDao;
import app.cloud.storage.AppDataHub;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShieldDialog extends Dialog {

    private SingleImageAdapter adapter;
    private ShieldCallback shieldCallback;

    private int albumId;
    private int mode;
    /**
     * Relation store queried by album id for photo relations with face data.
     */
    private GroupRelationDao photoRepository = AppDataHub.getInstance().getRelationDao();

    public ShieldDialog(Context context, int albumId, int mode) {
        super(context, StyleRes.CommonDialog);
        this.albumId = albumId;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 uses its own layout; every other mode shares the second one and differs only in
        // the visibility set below.
        if (mode == 0) {
            setContentView(LayoutRes.shiled_dialog_first);
        } else {
            setContentView(LayoutRes.shiled_dialog);
        }
        Window window = getWindow();
        // Without a window the dialog closes before any view is bound.
        if (window == null) {
            dismiss();
            return;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (mode == 0) {
            TextView tvShiled = findViewById(IdRes.tv_shiled);
            TextView tvCancel = findViewById(IdRes.tv_cancel);

            tvShiled.setOnClickListener(v -> {
                if (shieldCallback != null) {
                    shieldCallback.onCancel();
                }
                dismiss();
            });

            tvCancel.setOnClickListener(v -> dismiss());
        } else {

            ImageView tvRight = findViewById(IdRes.tv_right);

            tvRight.setOnClickListener(v -> dismiss());

            LinearLayout llTop = findViewById(IdRes.ll_top);
            llTop.setVisibility(View.VISIBLE);

            TextView tvAll = findViewById(IdRes.tv_all);
            TextView tvCount = findViewById(IdRes.tv_count);
            // Opens the edit list route for this album, passing group_id, and closes the dialog.
            tvAll.setOnClickListener(v -> {
                ARouter.getInstance().build("/biz/editList")
                        .withInt("group_id", albumId)
                        .navigation(getContext());
                dismiss();
            });
            LinearLayout llnotFirst = findViewById(IdRes.ll_not_first);
            // Only mode 1 shows this section, the edit link and the title.
            llnotFirst.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            tvAll.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            View tvTitle = findViewById(IdRes.tv_person_title);
            tvTitle.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);

            TextView tvYes = findViewById(IdRes.tv_yes);
            TextView tvNo = findViewById(IdRes.tv_no);

            RecyclerView recyclerView = findViewById(IdRes.rv);

            tvYes.setOnClickListener(v -> {
                if (shieldCallback != null) {
                    shieldCallback.onConfirm();
                }
                dismiss();
            });
            tvNo.setOnClickListener(v -> {
                if (shieldCallback != null) {
                    shieldCallback.onCancel();
                }
                dismiss();
            });

            TextView tvRepeat = findViewById(IdRes.tv_repeat);
            tvRepeat.setOnClickListener(v -> {
                if (shieldCallback != null) {
                    shieldCallback.onRepeat();
                }
                dismiss();
            });

            adapter = new SingleImageAdapter(new ArrayList<>());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The snap helper settles on one photo per page, so the first visible position is the
            // photo in view.
            new PagerSnapHelper().attachToRecyclerView(recyclerView);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The counter updates only once scrolling stops: landing on the third of five
                    // photos gives position 2 and shows 3/5.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int position = layoutManager.findFirstVisibleItemPosition();
                        // findFirstVisibleItemPosition is negative when nothing is laid out, and
                        // then no text is set.
                        if (position >= 0) {
                            tvCount.setText((position + 1) + "/" + adapter.getData().size());
                        }
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            loadPhotos(tvCount);
        }

    }

    /**
     * Read at click time; when unset, the buttons only close the dialog.
     */
    public void setShieldCallback(ShieldCallback shieldCallback) {
        this.shieldCallback = shieldCallback;
    }

    @SuppressLint("CheckResult")
    private void loadPhotos(TextView tvCount) {
        Observable.fromCallable(() -> {
            PhotoDao db = StorageManager.getInstance().getPhotoDao();
            List<FacePhotoItem> photoItems = new ArrayList<>();
            List<GroupRelationInfo> list = photoRepository.listWithFaceInfo(albumId);
            for (GroupRelationInfo item : list) {
                PhotoInfo photoInfo = db.findByMd5(item.getMd5());
                if (photoInfo == null) {
                    continue;
                }
                FacePhotoItem photo = new FacePhotoItem();
                photo.setPublishType(item.getPublishType());
                photo.setFaceInfo(item.getFaceInfo());
                photo.setPhotoInfo(photoInfo);
                photo.setGroupId(albumId);
                photo.setId(item.getId());
                photoItems.add(photo);
            }
            return photoItems;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    adapter.setNewData(list);
                    // The counter starts at the first photo over the loaded total.
                    tvCount.setText("1/" + adapter.getData().size());
                    adapter.notifyDataSetChanged();
                });
    }

    public interface ShieldCallback {

        void onCancel();

        void onConfirm();

        void onRepeat();
    }
}
