/*
 * Shows one album page or photo full screen in a zoomable view, taking its source from the
 * launching intent. initViews must run before initData, which wires the click handlers and then
 * uses the first source that applies: a parcelable photo's thumbnail, else pending publish items
 * from ItemRepository, else the order, child, album, sheet and page id extras. The id path
 * resolves the image file path on a background thread and posts back to the view to load it. The
 * publish path hands a request straight to AlbumImageLoader. When no source is usable, the view
 * shows a centered rendering-error drawable.
 */
package com.soldelix.bizalbum.ui.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonSyntaxException;
import com.soldelix.bizalbum.R;
import app.album.AlbumImageLoader;
import app.album.AlbumImageRequest;
import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import app.service.ServiceManager;
import com.soldelix.libimage.ZoomableImageView;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.image.request.LoadCallback;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;

import ui.window.WindowStyle;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

/**
 * Registered under the same route path that SelectPhotoLayout.onLookClick navigates to with a
 * photo extra.
 */
@Route(path = "/album/preview")
public final class PreViewActivity extends ToolbarActivity {

    /**
     * Set in initViews. The load callbacks and the background task read it through the static
     * accessor at the bottom of the class.
     */
    private ZoomableImageView zoomableImageView;
    private TextView tvEdit;

    public static final Companion Companion = new Companion(null);

    /**
     * Static holder for the intent factory; the marker constructor only delegates to the private
     * one.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds the intent for the id-based path of initData. isEdit is stored under the "type"
         * key, which initData reads to decide whether the edit button is shown, and diff is passed
         * on unchanged to the album image request. No photo extra is set, so initData takes the
         * publish-item or id path.
         */
        public final Intent createIntent(Context context, String orderId, String sheetId, String albumId, String childId, String pageId, String diff, boolean isEdit) {
            Intent intent = new Intent(context, PreViewActivity.class);
            intent.putExtra("order_id", orderId);
            intent.putExtra("sheet_id", sheetId);
            intent.putExtra("page_id", pageId);
            intent.putExtra("album_id", albumId);
            intent.putExtra("child_id", childId);
            intent.putExtra("diff", diff);
            intent.putExtra("type", isEdit);
            return intent;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_pre_view);
        WindowStyle.apply(this, true);
        View imageView = findViewById(R.id.image);
        this.zoomableImageView = (ZoomableImageView) imageView;
        View editView = findViewById(R.id.tv_edit);
        this.tvEdit = (TextView) editView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without an intent nothing is wired, not even the close-on-tap handlers.
        if (getIntent() == null) {
            return;
        }
        this.zoomableImageView.setOnClickListener(v -> finish());
        // The edit button returns RESULT_OK with an empty intent, so the caller learns only that
        // edit was chosen.
        this.tvEdit.setOnClickListener(v -> {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        });
        // A photo extra, as sent by SelectPhotoLayout.onLookClick, wins over every other extra,
        // and the thumbnail is loaded with FIT_CENTER. Loading is not shown on this path because
        // the return comes before showDefaultLoading.
        PhotoInfo photoInfo = (PhotoInfo) getIntent().getParcelableExtra("photo");
        if (photoInfo != null) {
            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setTag(photoInfo.getThumb());
            builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
            builder.setCallback(new LoadCallback() {
                @Override
                public void onLoadStarted() {
                    // UI changes are posted through the view so they run on its thread whichever
                    // thread the loader calls back on.
                    access$getZoomableImageView$p(PreViewActivity.this).post(() -> {
                        dismissLoading();
                        access$getZoomableImageView$p(PreViewActivity.this).setScaleType(ImageView.ScaleType.CENTER);
                        access$getZoomableImageView$p(PreViewActivity.this).setImageResource(R.drawable.ic_rendering_error);
                    });
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    access$getZoomableImageView$p(PreViewActivity.this).post(() -> dismissLoading());
                }
            });
            builder.setTarget(this.zoomableImageView);
            imageLoader.preloadImage(builder.build());
            return;
        }
        String extraOrderId = getIntent().getStringExtra("order_id");
        String extraChildId = getIntent().getStringExtra("child_id");
        String extraAlbumId = getIntent().getStringExtra("album_id");
        String extraSheetId = getIntent().getStringExtra("sheet_id");
        String extraPageId = getIntent().getStringExtra("page_id");
        String extraDiff = getIntent().getStringExtra("diff");
        boolean showEdit = getIntent().getBooleanExtra("type", false);
        // 0 and 8 are View.VISIBLE and View.GONE.
        this.tvEdit.setVisibility(showEdit ? 0 : 8);
        showDefaultLoading();
        // Pending publish items take precedence over the id extras. They are handed to this one
        // preview, so they are taken here and a later preview shows its own intent's page.
        ArrayList arrayList = ItemRepository.getPublishItems();
        ItemRepository.setPublishItems(null);
        // Starts at 1 and drops to 0 only when a page id is present. The background load below
        // therefore runs only when all five ids are non-empty, and any missing one falls through
        // to the error drawable.
        int pageEmpty = 1;
        if (arrayList == null || arrayList.isEmpty()) {
            if (!(extraOrderId == null || extraOrderId.length() == 0) && !(extraChildId == null || extraChildId.length() == 0) && !(extraAlbumId == null || extraAlbumId.length() == 0) && !(extraSheetId == null || extraSheetId.length() == 0)) {
                if (extraPageId != null && extraPageId.length() != 0) {
                    pageEmpty = 0;
                }
                if (pageEmpty == 0) {
                    // The file path is resolved off the main thread and then posted back to the
                    // view before the image loader is called. The loading indicator stays up until
                    // one of the load callbacks dismisses it.
                    ThreadUtils.getInstance().runInBackground(() -> {
                        AlbumImageRequest albumImageRequest = new AlbumImageRequest(access$getZoomableImageView$p(PreViewActivity.this), extraOrderId, extraAlbumId, extraSheetId, extraPageId, extraChildId, null, null, null, 0, 0, null);
                        albumImageRequest.setDiff(extraDiff);
                        String path = AlbumImageLoader.INSTANCE.getBitmapFilePath(albumImageRequest);
                        access$getZoomableImageView$p(PreViewActivity.this).post(() -> {
                            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.setTag(path);
                            builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            builder.setCallback(new LoadCallback() {
                                @Override
                                public void onLoadStarted() {
                                    access$getZoomableImageView$p(PreViewActivity.this).post(() -> {
                                        dismissLoading();
                                        access$getZoomableImageView$p(PreViewActivity.this).setScaleType(ImageView.ScaleType.CENTER);
                                        access$getZoomableImageView$p(PreViewActivity.this).setImageResource(R.drawable.ic_rendering_error);
                                    });
                                }

                                @Override
                                public void onBitmapLoaded(Bitmap bitmap) {
                                    access$getZoomableImageView$p(PreViewActivity.this).post(() -> dismissLoading());
                                }
                            });
                            builder.setTarget(access$getZoomableImageView$p(PreViewActivity.this));
                            imageLoader.preloadImage(builder.build());
                        });
                    });
                    return;
                }
            }
            // Reached when any required id is missing: the loading started above is dismissed and
            // the error drawable is shown centered instead of fitted.
            dismissLoading();
            this.zoomableImageView.setScaleType(ImageView.ScaleType.CENTER);
            this.zoomableImageView.setImageResource(R.drawable.ic_rendering_error);
        } else {
            // Only the first pending item is previewed, and its remark must hold the album item as
            // JSON. A null item or an empty remark requests nothing and only dismisses the loading
            // indicator.
            PublishInfo publishInfo = (PublishInfo) arrayList.get(0);
            if (publishInfo != null) {
                String remark = publishInfo.getRemark();
                if (!(remark == null || remark.length() == 0)) {
                    try {
                        PublishAlbumItem publishAlbumItem = (PublishAlbumItem) GsonUtils.getGson().fromJson(publishInfo.getRemark(), PublishAlbumItem.class);
                        if (publishAlbumItem != null) {
                            String orderId = publishAlbumItem.getOrderId();
                            String albumId = publishAlbumItem.getAlbumId();
                            String sheetId = publishAlbumItem.getSheetId();
                            String pageId = publishAlbumItem.getPageId();
                            // The child id comes from the publish info, not from the parsed
                            // remark, and only its first entry is used.
                            Object childId = publishInfo.getChildIds().get(0);
                                            AlbumImageRequest albumImageRequest = new AlbumImageRequest(this.zoomableImageView, orderId, albumId, sheetId, pageId, (String) childId, null, null, null, 0, 0, null);
                            albumImageRequest.setDiff(publishAlbumItem.getDiff());
                            AlbumImageLoader.INSTANCE.display(albumImageRequest, false);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        dismissLoading();
                        this.zoomableImageView.setScaleType(ImageView.ScaleType.CENTER);
                        this.zoomableImageView.setImageResource(R.drawable.ic_rendering_error);
                    }
                }
            }
            // Runs as soon as display returns, whether or not an image was requested.
            dismissLoading();
        }
    }

    /**
     * Static accessor for the private view field, used by the lambdas and anonymous callbacks in
     * initData.
     */
    public static final ZoomableImageView access$getZoomableImageView$p(PreViewActivity preViewActivity) {
        return preViewActivity.zoomableImageView;
    }
}
