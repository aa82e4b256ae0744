/*
 * Shows a zoomable photo and, once its bitmap arrives, builds a list of per-face thumbnails for a
 * host to display. setPhotoItem starts an image load. The load callback reads the photo's relation
 * records by MD5 on an IO thread, crops one thumbnail per face, sorts them around placeholder
 * markers and finds the entry matching the item's own face. It then hands the list and index to
 * the listener on the main thread. selectFace stores the chosen face so onDraw can frame it with
 * two sets of corner brackets, and when a debug flag is set, detector settings are written over
 * the image.
 */
package com.soldelix.bizgroup.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soldelix.bizgroup.AppColorIds;
import com.soldelix.bizgroup.model.FaceRelationItem;
import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.libimage.ZoomableImageView;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.CryptoUtils;
import com.sensetime.faceapi.model.FaceAttrInfo;
import com.sensetime.faceapi.model.FaceInfo;

import app.base.display.AppProperties;
import app.base.display.AppUtils;
import app.face.cluster.FaceSelector;
import app.imageutil.GroupBitmapUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.image.request.LoadCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawAvatarPhotoView extends ZoomableImageView {

    public interface FaceSelectionListener {
        // 返回完整的分类列表给宿主处理
        void onFacesReady(List<FaceRelationItem> relations, int selected);
    }
    /**
     * Public and also set by setOnFaceListener; when null the built list is still stored but
     * nobody is told.
     */
    public FaceSelectionListener listener;

    private static final int SDK_DEBUG_TEXT_SIZE = 40;

    private FaceInfo selectedFace;
    // 选中人脸编号
    private int selectedFaceId;
    // 当前人脸范围
    private Rect selectedFaceRect;
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect avatarRect;
    private Path cornerPath;
    private TextPaint textPaint = new TextPaint();
    /**
     * The same list instance is passed to the listener on every load and is cleared and refilled
     * in place, so a host holding it sees its contents change.
     */
    private List<FaceRelationItem> relationItems;
    // 当前照片, PhotoInfo
    private FacePhotoItem currentItem;
    // 为true时不绘制人脸框
    private boolean full;
    // 为0时自动选中当前人脸
    private int mode;
    /**
     * Position in the built list of the current photo's own face; written while the list is built
     * on the IO thread and read by the main-thread subscriber.
     */
    private int selectedIndex;

    /**
     * Only onBitmapLoaded does work, so the face list is rebuilt once per delivered bitmap.
     */
    private LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onLoadStarted() {
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBitmapLoaded(Bitmap result) {
            // The database lookup and bitmap cropping run on Schedulers.io(); only the list swap
            // and listener call run on the main thread.
            Observable.fromCallable(() -> {
                       List<FaceRelationItem> built = new ArrayList<>();
                       List<GroupRelationInfo> sortList = StorageManager.getInstance().getGroupRelationDao()
                       .listByMd5(currentItem.getPhotoInfo().getMd5());
                       // Stored on the item before building, because buildFaceItems and
                       // drawSdkDebugInfo both read the relations from currentItem.
                       currentItem.setRelations(sortList);
                       prepareFaceItems(result, built);
                       return built;
                   }).subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(list -> {
                       // Contents are replaced rather than the field reassigned, keeping the
                       // instance a host may already hold.
                       relationItems.clear();
                       relationItems.addAll(list);
                       if (listener != null) {
                           listener.onFacesReady(relationItems, selectedIndex);
                       }
                   });
        }
    };

    /**
     * All three constructors run the same setup; a change here has to be repeated in the other
     * two.
     */
    public DrawAvatarPhotoView(Context context) {
        super(context);

        strokePaint.setColor(AppUtils.getColor(AppColorIds.app_progress_bar_color));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAntiAlias(true);

        avatarRect = new Rect();

        textPaint.setColor(Color.RED);
        textPaint.setTextSize(SDK_DEBUG_TEXT_SIZE);

        relationItems = new ArrayList<>();

        cornerPath = new Path();
    }

    public DrawAvatarPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokePaint.setColor(AppUtils.getColor(AppColorIds.app_progress_bar_color));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAntiAlias(true);

        avatarRect = new Rect();

        textPaint.setColor(Color.RED);
        textPaint.setTextSize(SDK_DEBUG_TEXT_SIZE);

        relationItems = new ArrayList<>();

        cornerPath = new Path();
    }

    public DrawAvatarPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        strokePaint.setColor(AppUtils.getColor(AppColorIds.app_progress_bar_color));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAntiAlias(true);

        avatarRect = new Rect();

        textPaint.setColor(Color.RED);
        textPaint.setTextSize(SDK_DEBUG_TEXT_SIZE);

        relationItems = new ArrayList<>();

        cornerPath = new Path();
    }

    /**
     * Draws the image, then, when a face is selected and full is false, frames it with an inner
     * colored and an outer white set of corner brackets; the debug text is drawn in either case,
     * once.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getDisplayRect() != null) {
            if (currentItem != null && currentItem.getPhotoInfo() != null && selectedFaceRect != null && !full) {
                int cornerWidth;
                PhotoInfo item = currentItem.getPhotoInfo();
                // Scales the face rect from the photo's crop size to the displayed image size; the
                // next four lines shift it by the display rect origin into view coordinates.
                GroupBitmapUtils.scaleRectToImage(selectedFaceRect, avatarRect, item.getCropWidth(), item.getCropHeight(), getDisplayRect().width(), getDisplayRect().height());
                avatarRect.top += getDisplayRect().top;
                avatarRect.left += getDisplayRect().left;
                avatarRect.right += getDisplayRect().left;
                avatarRect.bottom += getDisplayRect().top;

                // Each bracket arm is a quarter of the box width, vertical arms included; a 400 px
                // wide box gets 100 px arms and a 200 px gap in the middle of the top and bottom
                // edges.
                cornerWidth = avatarRect.width() / 4;
                // Zoom scale is capped at 2, so stroke and spacing grow with zoom only up to
                // double; at scale 3 the stroke is twice 3 dp.
                float scale = getScale() > 2f ? 2f : getScale();
                strokePaint.setStrokeWidth(AppUtils.dp2px(3) * scale);
                // Color is set again here because the second pass below leaves the paint white.
                strokePaint.setColor(AppUtils.getColor(AppColorIds.app_progress_bar_color));
                // 绘制抗锯齿边框
                cornerPath.reset();
                // The path runs top-left horizontal arm, top-right corner, bottom-right corner,
                // bottom-left corner, then the top-left vertical arm, using moveTo to lift between
                // corners.
                cornerPath.moveTo(avatarRect.left, avatarRect.top);
                cornerPath.lineTo(avatarRect.left + cornerWidth, avatarRect.top);

                cornerPath.moveTo(avatarRect.left + cornerWidth * 3, avatarRect.top);
                cornerPath.lineTo(avatarRect.right, avatarRect.top);
                cornerPath.lineTo(avatarRect.right, avatarRect.top + cornerWidth);

                cornerPath.moveTo(avatarRect.right, avatarRect.bottom - cornerWidth);
                cornerPath.lineTo(avatarRect.right, avatarRect.bottom);
                cornerPath.lineTo(avatarRect.right - cornerWidth, avatarRect.bottom);

                cornerPath.moveTo(avatarRect.left + cornerWidth, avatarRect.bottom);
                cornerPath.lineTo(avatarRect.left, avatarRect.bottom);
                cornerPath.lineTo(avatarRect.left, avatarRect.bottom - cornerWidth);

                cornerPath.moveTo(avatarRect.left, avatarRect.top + cornerWidth);
                cornerPath.lineTo(avatarRect.left, avatarRect.top);

                canvas.drawPath(cornerPath, strokePaint);

                // Second pass: the same brackets pushed outward by spacing on each side and
                // stroked in white.
                cornerPath.reset();
                strokePaint.setColor(AppUtils.getColor(AppColorIds.white));
                float spacing;
                // Boxes wider than a third of the screen get the larger 7 dp gap, smaller ones 5
                // dp, both then multiplied by the capped scale.
                if (avatarRect.width() > AppUtils.getScreenWidth() / 3) {
                    spacing = AppUtils.dp2px(7);
                } else {
                    spacing = AppUtils.dp2px(5);
                }
                spacing *= scale;
                cornerPath.moveTo(avatarRect.left - spacing, avatarRect.top - spacing);
                cornerPath.lineTo(avatarRect.left + cornerWidth - spacing, avatarRect.top - spacing);

                cornerPath.moveTo(avatarRect.left + cornerWidth * 3 + spacing, avatarRect.top - spacing);
                cornerPath.lineTo(avatarRect.right + spacing, avatarRect.top - spacing);
                cornerPath.lineTo(avatarRect.right + spacing, avatarRect.top + cornerWidth - spacing);

                cornerPath.moveTo(avatarRect.right + spacing, avatarRect.bottom - cornerWidth + spacing);
                cornerPath.lineTo(avatarRect.right + spacing, avatarRect.bottom + spacing);
                cornerPath.lineTo(avatarRect.right - cornerWidth + spacing, avatarRect.bottom + spacing);

                cornerPath.moveTo(avatarRect.left + cornerWidth - spacing, avatarRect.bottom + spacing);
                cornerPath.lineTo(avatarRect.left - spacing, avatarRect.bottom + spacing);
                cornerPath.lineTo(avatarRect.left - spacing, avatarRect.bottom - cornerWidth + spacing);

                cornerPath.moveTo(avatarRect.left - spacing, avatarRect.top + cornerWidth - spacing);
                cornerPath.lineTo(avatarRect.left - spacing, avatarRect.top - spacing);

                canvas.drawPath(cornerPath, strokePaint);
                drawSdkDebugInfo(canvas);
                // Returns so the fallback call below does not draw the debug text a second time.
                return;
            }
        }
        drawSdkDebugInfo(canvas);
    }

    /**
     * Only stores the flag; nothing is invalidated, so the change shows on the next draw.
     */
    public void setFull(boolean full) {
        this.full = full;
    }

    public void setOnFaceListener(FaceSelectionListener faceListener) {
        listener = faceListener;
    }

    /**
     * Crops one thumbnail per relation that has face info and appends it with type 2 for faces in
     * a group or 3 for faces without one. The face rect is turned into fractions of the crop size,
     * then into pixels of the loaded bitmap. Example: crop 1000x800, face 100,200 to 300,400 and
     * bitmap 500x400 give fractions 0.1,0.25 to 0.3,0.5 and a 100x100 crop at 50,100.
     */
    private void buildFaceItems(Bitmap result, List<FaceRelationItem> faceRelationItems) {
        GroupRelationInfo info;
        for (int i = 0; i < currentItem.getRelations().size(); i++) {
            info = currentItem.getRelations().get(i);
            if (info != null && info.getFaceInfo() != null) {
                Rect faceRect = info.getFaceInfo().faceRect;
                Rect drawFaceRect = new Rect();
                PhotoInfo photoInfo = currentItem.getPhotoInfo();
                GroupBitmapUtils.scaleRectToImage(faceRect, drawFaceRect, photoInfo.getCropWidth(), photoInfo.getCropHeight(), photoInfo.getCropWidth(), photoInfo.getCropHeight());

                float top = 1f * drawFaceRect.top / photoInfo.getCropHeight();
                float bottom = 1f * drawFaceRect.bottom / photoInfo.getCropHeight();
                float left = 1f * drawFaceRect.left / photoInfo.getCropWidth();
                float right = 1f * drawFaceRect.right / photoInfo.getCropWidth();

                // Negative origins are raised to 0, while width and height come from the unclamped
                // fractions.
                int firstX = (int) (left * result.getWidth()) < 0 ? 0 : (int) (left * result.getWidth());
                int firstY = (int) (top * result.getHeight()) < 0 ? 0 : (int) (top * result.getHeight());
                int secondX = (int) (right * result.getWidth() - left * result.getWidth());
                int secondY = (int) (bottom * result.getHeight() - top * result.getHeight());

                // Width and height are trimmed so the crop ends at the bitmap edge; if the origin
                // is at or past the edge, the full bitmap dimension is used instead.
                if (firstX + secondX > result.getWidth()) {
                    secondX = result.getWidth() - firstX > 0 ? result.getWidth() - firstX : result.getWidth();
                }
                if (firstY + secondY > result.getHeight()) {
                    secondY = result.getHeight() - firstY > 0 ? result.getHeight() - firstY : result.getHeight();
                }

                Bitmap current = Bitmap.createBitmap(result, firstX, firstY, secondX, secondY);

                // 有群成员
                if (info.getGroupId() > 0) {
                    // 是应该添加到第一位
                    if (currentItem.getGroupId() == info.getGroupId()) {
                        // A face in the same group as the photo item goes to the front, and the
                        // later stable sort by type keeps it first among type 2 entries.
                        faceRelationItems.add(0, new FaceRelationItem(info, current, 2));
                    } else {
                        faceRelationItems.add(new FaceRelationItem(info, current, 2));
                    }
                } else {
                    faceRelationItems.add(new FaceRelationItem(info, current, 3));
                }
            }
        }
    }

    /**
     * Stores the item, full flag and mode, then starts loading the photo into this view;
     * thumbnails are built only when the callback delivers the bitmap. With a null item or photo
     * info nothing loads and the previous face list stays.
     */
    @SuppressLint("CheckResult")
    public void setPhotoItem(FacePhotoItem item, boolean full, int mode) {
        this.currentItem = item;
        this.full = full;
        this.mode = mode;
        if (currentItem != null && currentItem.getPhotoInfo() != null) {
            PhotoInfo info = currentItem.getPhotoInfo();
            // The full image URL is used only when state is 1, the URL is non-empty and its time
            // is not expired per CryptoUtils.isExpired; every other case loads the thumbnail.
            if (info.getState() == 1 && !TextUtils.isEmpty(info.getUrl()) && !CryptoUtils.isExpired(info.getUrlTime())) {
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(info.getUrl());
                builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
                builder.setPlaceholder(getDrawable());
                builder.setCallback(loadCallback);
                builder.enableMemoryCache();
                builder.setTarget(this);
                imageLoader.preloadImage(builder.build());
            } else {
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(info.getThumb());
                builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
                builder.setPlaceholder(getDrawable());
                builder.setCallback(loadCallback);
                builder.enableMemoryCache();
                builder.setTarget(this);
                imageLoader.preloadImage(builder.build());
            }
        }
    }

    /**
     * Builds thumbnails, adds markers and sets selectedIndex to the entry whose face rect equals
     * the item's own. The slot after any type 4 marker met before that match gets the match
     * swapped into it. Example: [1, 2a, 2b, 4, 3c, 3d] with the item's face 3d: marker at 3 gives
     * slot 4, match at 5, result [1, 2a, 2b, 4, 3d, 3c] with selectedIndex 4.
     */
    private void prepareFaceItems(Bitmap result, List<FaceRelationItem> faceRelationItems) {
        buildFaceItems(result, faceRelationItems);

        if (CollectionUtils.isEmpty(faceRelationItems)) {
            // With no faces the selection is cleared, so onDraw draws no brackets.
            selectFace((FaceRelationItem) null);
        } else {
            addPlaceholders(faceRelationItems);
            int selectedFinderIndex = 0;
            selectedIndex = 0;
            if (faceRelationItems.size() > 1) {
                for (int i = 0; i < faceRelationItems.size(); i ++) {
                    FaceRelationItem item = faceRelationItems.get(i);
                    // 这种情况为陌生人
                    if (i > 0 && item.getType() == 4) {
                        selectedFinderIndex = i + 1;
                        if (selectedFinderIndex > faceRelationItems.size()) {
                            selectedFinderIndex = faceRelationItems.size();
                        }
                    }
                    if (item.getBitmap() == null || item.getInfo() == null
                            || item.getInfo().getFaceInfo() == null
                            || item.getInfo().getFaceInfo() == null
                            || currentItem.getFaceInfo() == null) {
                        // Markers have no bitmap or info and are skipped, as is every entry when
                        // the photo item has no face of its own.
                        continue;
                    }

                    if (item.getInfo().getFaceInfo().faceRect.equals(currentItem.getFaceInfo().faceRect)) {

                        selectedIndex = i;
                        // Only mode 0 changes the drawn selection; in other modes the index is
                        // still reported to the listener.
                        if (mode == 0) {
                            selectFace(item);
                        }
                        break;
                    }
                }
                // A match before the marker, such as a group member, leaves the slot at 0 and no
                // swap happens, and a match at index 0 is never swapped.
                if (selectedFinderIndex > 0 && selectedIndex > 0 && selectedFinderIndex != selectedIndex) {
                    Collections.swap(faceRelationItems, selectedFinderIndex, selectedIndex);
                    selectedIndex = selectedFinderIndex;
                }
            } else {
                selectedIndex = 0;
            }

        }
    }

    /**
     * Sorts by type ascending and inserts markers with null info and bitmap; the list must be
     * non-empty since get(0) is read. If the first entry has a group, type 1 goes first and type 4
     * goes before the first type 3 entry, if any; otherwise a single type 4 goes first. Example:
     * [3c, 2a, 2b] becomes [1, 2a, 2b, 4, 3c].
     */
    private void addPlaceholders(List<FaceRelationItem> result) {

        Collections.sort(result, (item1, item2) -> {
            if (item1.getType() > item2.getType()) {
                return 1;
            }
            if (item1.getType() < item2.getType()) {
                return -1;
            }
            return 0;
        });
        if (result.get(0).getInfo().getGroupId() > 0) {
            result.add(0, new FaceRelationItem(null, null, 1));
            for (int i = 0; i < result.size(); i ++) {
                if (result.get(i).getType() == 3) {
                    result.add(i, new FaceRelationItem(null, null, 4));
                    // Returns right after inserting, since the insert shifts the type 3 entry to
                    // i+1 and the loop would meet it again.
                    return;
                }
            }
        } else {
            result.add(0, new FaceRelationItem(null, null, 4));
        }
    }

    /**
     * Records the face, its index and its rect for drawing; a null item, or one without info or
     * face info, clears all three. postInvalidate is used because this also runs on the IO thread
     * during list building.
     */
    public void selectFace(FaceRelationItem item) {
        if (item == null || item.getInfo() == null || item.getInfo().getFaceInfo() == null) {
            selectedFace = null;
            selectedFaceRect = null;
            selectedFaceId = 0;
        } else {
            selectedFace = item.getInfo().getFaceInfo();
            selectedFaceId = item.getInfo().getFaceIndex();
            selectedFaceRect = item.getInfo().getFaceInfo().faceRect;
        }
        postInvalidate();
    }

    // 调试模式下绘制SDK参数
    private void drawSdkDebugInfo(Canvas canvas) {
        if (AppProperties.getInstance().getEnabledFlag()) {
            StringBuilder builder = new StringBuilder();
            GroupConfigDao groupConfigDao = StorageManager.getInstance().getGroupConfigDao();
            builder.append("当前SDK设置:\n");
            builder.append("人脸置信度: ");
            builder.append(groupConfigDao.getScoreThreshold());
            builder.append(" 人脸检测阈值: ");
            builder.append(groupConfigDao.getConfidenceThreshold());
            builder.append("\n");
            builder.append("聚类分类阈值: ");
            builder.append(groupConfigDao.getMinFaceScoreRatio());
            builder.append(" topN: ");
            builder.append(groupConfigDao.isAutoPublishEnabled());
            builder.append("\n");
            // Yaw为水平轴, Pitch为垂直轴
            builder.append("水平开始角度: ");
            builder.append(FaceSelector.getYawLeftLimit());
            builder.append(" 水平结束角度: ");
            builder.append(FaceSelector.getYawRightLimit());
            builder.append("\n");
            builder.append("竖直开始角度: ");
            builder.append(FaceSelector.getPitchUpLimit());
            builder.append(" 竖直结束角度: ");
            builder.append(FaceSelector.getPitchDownLimit());
            builder.append("\n");
            builder.append("水平段数: ");
            builder.append(FaceSelector.getYawBinCount());
            builder.append(" 竖直段数: ");
            builder.append(FaceSelector.getPitchBinCount());
            builder.append(" 每段TopN: ");
            builder.append(FaceSelector.getFacesPerBin());
            builder.append("\n\n");
            if (currentItem != null && currentItem.getRelations() != null && selectedFace != null) {
                for (GroupRelationInfo info : currentItem.getRelations()) {
                    if (info.getFaceIndex() == selectedFaceId) {
                        if (info.getFaceInfo() != null && info.getFaceAttrInfo() != null) {
                            FaceInfo info1 = info.getFaceInfo();
                            FaceAttrInfo attrInfo = info.getFaceAttrInfo();
                            builder.append("当前图片:\n");
                            // 人脸置信度
                            builder.append("置信度: ");
                            builder.append(info1.score);
                            builder.append("\n");
                            // 评分
                            builder.append("人脸质量: ");
                            builder.append(attrInfo.quality / 100f);
                            builder.append("\n");
                            // 角度
                            builder.append("水平: ");
                            builder.append(info1.yaw);
                            builder.append(" 竖直: ");
                            builder.append(info1.pitch);
                            builder.append("\n\n");
                        }
                        builder.append(currentItem)
                                .append("\nnow: ")
                                .append(info)
                                .append("\ncurrent: ")
                                .append(selectedFace);
                        StaticLayout layout = new StaticLayout(builder.toString(),
                                textPaint,
                                getWidth(),
                                Layout.Alignment.ALIGN_NORMAL,
                                1.f,
                                0.f,
                                false);
                        layout.draw(canvas);
                        // Returns so the shorter fallback text below is not drawn over this one.
                        return;
                    }
                }
            }
            builder.append(currentItem)
                    .append("\ncurrent: ")
                    .append(selectedFace);
            StaticLayout layout = new StaticLayout(builder.toString(),
                    textPaint,
                    getWidth(),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.f,
                    0.f,
                    false);
            layout.draw(canvas);
        }


    }
}
