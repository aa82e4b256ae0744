/*
 * Renders a picked photo into the scene on a background thread and records it on the page. It
 * renders the values PhotoSelectListener built for the item's child id; on success it stores the
 * diff on the page, writes the photo data into the recorded group's elements and queues each one
 * with addElement. The row refresh, addPage and closing of the loading dialog run on the UI thread
 * afterwards, and any failure shows the render-error toast and closes the dialog.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import android.text.TextUtils;
import android.view.View;

import com.app.album.R;
import com.app.album.data.ProgressInfo;
import com.app.album.scene.render.SceneRenderer;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizalbum.widget.AlbumTextView;
import com.soldelix.bizgroup.model.CheckAlbumItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.DateUtils;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;
import com.soldelix.tonot.uibase.helper.ToastHelper;

import java.util.ArrayList;

final class PhotoApplyTask implements Runnable {
    final SingleDetailItem item;
    final ArrayList values;
    final PhotoInfo statePhoto;
    final PhotoSelectListener selectListener;
    final PhotoInfo photo;
    final CheckAlbumItem albumItem;

    @Override
    public final void run() {
        int groupId;
        // Without an album item the render is given group id -1.
        if (albumItem != null) {
            groupId = albumItem.getGroupId();
        } else {
            groupId = -1;
        }
        MultiEditActivity mEditActivity = selectListener.activity;
        // With no scene there is nothing to render into, so the loading dialog opened by
        // onPhotoPicked is closed here.
        if (mEditActivity.getEditPresenter().getScene() == null) {
            selectListener.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    selectListener.activity.dismissLoadingDialog();
                    ToastHelper instance = ToastHelper.getInstance();
                    MultiEditActivity multiEditActivity = selectListener.activity;
                    instance.show(multiEditActivity, R.string.str_render_error);
                }
            });
            return;
        }
        mEditActivity = selectListener.activity;
        SceneRenderer renderer = SceneRenderer.INSTANCE;
        LQAlbumScene scene = mEditActivity.getEditPresenter().getScene();
        if (scene == null) {
            throw new NullPointerException();
        }
        String childId = item.getChildId();
        // The string returned here becomes the page's diff data; null or empty means the render
        // failed and nothing on the page changes.
        String renderResult = SceneRenderer.render(renderer, scene, childId, values, false, groupId, 8, null);
        boolean empty;
        if (renderResult != null && renderResult.length() != 0) {
            empty = false;
        } else {
            empty = true;
        }
        if (empty) {
            selectListener.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    selectListener.activity.dismissLoadingDialog();
                    ToastHelper instance = ToastHelper.getInstance();
                    MultiEditActivity multiEditActivity = selectListener.activity;
                    instance.show(multiEditActivity, R.string.str_render_error);
                }
            });
        } else {
            item.getPageInfo().setDiffData(renderResult);
            item.getPageInfo().setState(1);
            Iterable elementRelationInfos = item.getElementRelationInfos();
            for (ProgressInfo progressInfo : (Iterable<ProgressInfo>) elementRelationInfos) {
                // Only elements of the group recorded by bindSelectedPhoto change, the same set
                // PhotoSelectListener built values for.
                if (TextUtils.equals(progressInfo.getElementGroupId(), selectListener.activity.getEditPresenter().getElementGroupId())) {
                    int type = progressInfo.getType();
                    if (type != 0 && type != 1 && type != 2) {
                        // Code 105 gets the photo's time formatted with the element's own date
                        // format; any code other than 0, 1, 2 or 105 is left alone.
                        if (type != 105) {
                            continue;
                        }
                        progressInfo.setMd5(DateUtils.format(photo.getTime(), progressInfo.getDateFormat()));
                        progressInfo.setState(1);
                        selectListener.activity.getEditPresenter().addElement(progressInfo);
                        continue;
                    }
                    // When statePhoto has state 4, md5 and path are cleared instead of copied, and
                    // width and height keep their old values. Either way the element gets state 1,
                    // the state refreshProgress counts as done.
                    if (statePhoto.getState() != 4) {
                        progressInfo.setMd5(photo.getMd5());
                        progressInfo.setPath(photo.getPath());
                        progressInfo.setWidth(photo.getWidth());
                        progressInfo.setHeight(photo.getHeight());
                        progressInfo.setState(1);
                    } else {
                        progressInfo.setMd5("");
                        progressInfo.setPath("");
                        progressInfo.setState(1);
                    }
                    selectListener.activity.getEditPresenter().addElement(progressInfo);
                }
            }
            selectListener.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // i runs from 0 to childCount inclusive, and the null child past the end is
                    // skipped. Only AlbumTextView rows refresh here; AlbumEditView rows are not
                    // touched.
                    int childCount = selectListener.activity.descLayout.getChildCount();
                    if (0 <= childCount) {
                        int i = 0;
                        while (true) {
                            View childAt = selectListener.activity.descLayout.getChildAt(i);
                            if (childAt != null && (childAt instanceof AlbumTextView)) {
                                ((AlbumTextView) childAt).refreshText();
                            }
                            if (i == childCount) {
                                break;
                            }
                            i++;
                        }
                    }
                    // addPage runs on the UI thread after the rows refresh, unlike
                    // renderAndSaveItem, which calls it from the background thread.
                    selectListener.activity.getEditPresenter().addPage(item.getPageInfo());
                    selectListener.activity.dismissLoadingDialog();
                }
            });
        }
    }

    PhotoApplyTask(SingleDetailItem item, ArrayList values, PhotoSelectListener selectListener, PhotoInfo statePhoto, PhotoInfo photo, CheckAlbumItem albumItem) {
        this.item = item;
        this.values = values;
        this.statePhoto = statePhoto;
        this.selectListener = selectListener;
        this.photo = photo;
        this.albumItem = albumItem;
    }
}
