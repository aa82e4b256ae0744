/*
 * Sizes and loads album thumbnails into ImageViews and summarises edit progress for a list of
 * elements. Loads are posted to the view's queue and handed to the shared AlbumImageLoader with
 * the page's diff value attached. bindProgress shows edited-over-total counts for two element
 * groups plus an overall percentage on a CircleProgressDrawable, and the copy helpers return lists
 * of per-element copies.
 */
package app.album.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.model.ListDetailItem;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizalbum.widget.CircleProgressDrawable;

import app.album.AlbumImageLoader;
import app.album.AlbumImageRequest;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.base.display.AppUtils;

import java.util.LinkedList;
import java.util.List;

public final class AlbumItemViews {
    public static final AlbumItemViews INSTANCE = new AlbumItemViews();

    private AlbumItemViews() {
    }

    /**
     * Fits the element into a box 80dp high and no wider than 40% of the screen minus 40dp, and
     * gives the selection overlay the same size. On a 1080px screen where 40dp is 120px, the cap
     * is 432 − 120 = 312px.
     */
    public final void layoutAvatar(ImageView avatar, ImageView select, EditTextItem editTextItem,
            ElementRelationInfo item) {
        int altas = 80;
        int maxHeight = AppUtils.dp2px((float) altas);
        float maxWidth = AppUtils.getScreenWidth() * 0.4F - AppUtils.dp2px(40F);
        // A zero or negative dimension falls back to a ratio of 1, so the width starts equal to
        // the 80dp height.
        float xishu = item.getWidth() > 0 && item.getHeight() > 0 ? item.getWidth() / item.getHeight() : 1F;
        int width = (int) (maxHeight * xishu);
        int height = maxHeight;
        // When the width is capped, the height is recomputed from the item's height-to-width ratio
        // instead of staying at 80dp.
        if (width > maxWidth) {
            width = (int) maxWidth;
            height = (int) (item.getHeight() / item.getWidth() * width);
        }
        avatar.getLayoutParams().width = width;
        avatar.getLayoutParams().height = height;
        select.getLayoutParams().width = width;
        select.getLayoutParams().height = height;
        // These are effectively final copies, because the lambda cannot capture the reassigned
        // width and height.
        final int imageWidth = width;
        final int imageHeight = height;
        avatar.post(() -> {
            AlbumImageRequest request = new AlbumImageRequest(avatar,
                    editTextItem.getOrderId(),
                    editTextItem.getAlbumId(),
                    editTextItem.getSheetId(),
                    item.getPageId(),
                    editTextItem.getUserId(),
                    item.getElementId(),
                    item.getChildElementId(),
                    null,
                    imageWidth,
                    imageHeight,
                    null);
            // Clears any earlier bitmap so it is not shown while the new image loads.
            avatar.setImageBitmap(null);
            request.setDiff(editTextItem.getPageInfo().getDiff());
            AlbumImageLoader.INSTANCE.display(request, true);
        });
    }

    /**
     * Either item may be null. Each non-null one posts its own load into the same ImageView and
     * reads the view's width and height only when the posted task runs.
     */
    public final void loadDetails(ImageView avatar, ListDetailItem item, SingleDetailItem singleItem) {
        if (item != null) {
            avatar.post(() -> {
                AlbumImageRequest request = new AlbumImageRequest(avatar, item.getOrderId(), item.getAlbumId(),
                        item.getSheetId(), item.getPageInfo().getPageId(), item.getUserId(), null, null, null,
                        avatar.getWidth(), avatar.getHeight(), null);
                request.setDiff(item.getPageInfo().getDiff());
                AlbumImageLoader.INSTANCE.display(request, true);
            });
        }
        if (singleItem != null) {
            avatar.post(() -> {
                // This ratio is page height over page width, and it scales the view's height. A
                // page twice as tall as it is wide, shown in a 200×200 view, requests 200×400.
                float xishu = singleItem.getPageInfo().getWidth() > 0 && singleItem.getPageInfo().getHeight() > 0
                        ? singleItem.getPageInfo().getHeight() / singleItem.getPageInfo().getWidth() : 1F;
                int width = avatar.getWidth();
                int height = (int) (avatar.getHeight() * xishu);
                AlbumImageRequest request = new AlbumImageRequest(avatar, singleItem.getOrderId(),
                        singleItem.getAlbumId(), singleItem.getSheetId(), singleItem.getPageInfo().getPageId(),
                        singleItem.getChildId(), null, null, null, width, height, null);
                request.setDiff(singleItem.getPageInfo().getDiff());
                AlbumImageLoader.INSTANCE.display(request, true);
            });
        }
    }

    /**
     * Elements that pass isValidType form the photo group and the rest form the text group, and
     * each group counts its entries with edited == 1. Example: with 3 of 4 photos and 1 of 2 texts
     * edited, the labels show "3/4" and "1/2", and the progress is (3 + 1) / 6, floored to 66%.
     */
    public final void bindProgress(TextView view, TextView mTvPhoto, TextView mTvText,
            List<ElementRelationInfo> infos) {
        float imgCount = 0f;
        float editCount = 0f;
        float textCount = 0f;
        float edit2Count = 0f;
        for (ElementRelationInfo info : infos) {
            if (info.isValidType()) {
                imgCount += 1f;
                if (info.getEdited() == 1) {
                    editCount += 1f;
                }
            } else {
                textCount += 1f;
                if (info.getEdited() == 1) {
                    edit2Count += 1f;
                }
            }
        }
        // Edited counts never exceed group counts, so this holds exactly when the group is
        // non-empty.
        if (imgCount + editCount > 0) {
            mTvPhoto.setText((int) editCount + "/" + (int) imgCount);
            mTvPhoto.setVisibility(View.VISIBLE);
        } else {
            mTvPhoto.setVisibility(View.GONE);
        }

        if (textCount + edit2Count > 0) {
            mTvText.setText((int) edit2Count + "/" + (int) textCount);
            mTvText.setVisibility(View.VISIBLE);
        } else {
            // Unlike the photo label, an empty text label keeps its space in the layout.
            mTvText.setVisibility(View.INVISIBLE);
        }

        if (view != null) {
            float total = imgCount + textCount;
            float process = 0f;
            if (total > 0) {
                process = (editCount + edit2Count) / total;
            }
            try {
                view.setText(AlbumTypeMapper.formatPercent(process));
            } catch (Exception e) {
            }
            // Reuses an existing CircleProgressDrawable on the left side, so repeated binds update
            // one drawable. Progress is a whole percent, truncated by the int cast.
            Drawable drawable = view.getCompoundDrawables()[0];
            if (!(drawable instanceof CircleProgressDrawable)) {
                CircleProgressDrawable circleProgressDrawable = new CircleProgressDrawable();
                view.setCompoundDrawables(circleProgressDrawable, null, null, null);
                circleProgressDrawable.setProgress((int) (process * 100));
            } else {
                ((CircleProgressDrawable) drawable).setProgress((int) (process * 100));
            }
        }
    }

    /**
     * Returns a LinkedList that is never null and is empty for a null input, holding a
     * copy-constructor copy of each element.
     */
    public final List<ElementRelationInfo> copyInfoList(List<ElementRelationInfo> old) {
        LinkedList<ElementRelationInfo> list = new LinkedList<>();
        if (old != null) {
            for (ElementRelationInfo info : old) {
                ElementRelationInfo copy = new ElementRelationInfo(info);
                list.add(copy);
            }
        }
        return list;
    }

    /**
     * Same contract as copyInfoList, applied to PageInfo.
     */
    public final List<PageInfo> copyDetailList(List<PageInfo> old) {
        LinkedList<PageInfo> list = new LinkedList<>();
        if (old != null) {
            for (PageInfo info : old) {
                list.add(new PageInfo(info));
            }
        }
        return list;
    }
}
