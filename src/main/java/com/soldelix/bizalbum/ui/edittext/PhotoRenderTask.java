/*
 * Renders the selected page on a background thread after a photo is chosen. It uses the resources
 * built by PhotoSelectListener and passes the photo's source id as the render mode. On success it
 * writes the photo's data into the page's elements, records them through the presenter and
 * refreshes the selected row on the UI thread. On failure it only reports an error. Both paths
 * dismiss the loading dialog that PhotoSelectListener showed before starting the task. The element
 * type rules here mirror those in PhotoSelectListener, which decide what was rendered.
 */
package com.soldelix.bizalbum.ui.edittext;

import android.text.TextUtils;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res2.StringResourceIds;
import app.album.database.ElementRelationInfo;
import app.album.BitmapLoader;

import java.util.ArrayList;

final class PhotoRenderTask implements Runnable {
    final Object item;
    final ArrayList elementInfos;
    final PhotoSelectListener selectListener;
    final PhotoInfo info;
    final int mode;

    @Override
    public final void run() {
        // 64: the rendering flag keeps its default value
        String diff = BitmapLoader.renderPage$default(BitmapLoader.INSTANCE, ((EditTextItem) this.item).getAlbumId(), ((EditTextItem) this.item).getUserId(),
                ((EditTextItem) this.item).getSheetId(), ((EditTextItem) this.item).getPageInfo().getPageId(), this.elementInfos,
                ((EditTextItem) this.item).getPageInfo().getDiff(), false, this.mode, 64, null);
        // A failed render leaves the page's diff and its elements untouched.
        if (TextUtils.isEmpty(diff)) {
            this.selectListener.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    PhotoRenderTask.this.selectListener.activity.dismissLoading();
                    ToastHelper.getInstance().show(PhotoRenderTask.this.selectListener.activity, StringResourceIds.str_render_error);
                }
            });
        } else {
            ((EditTextItem) this.item).getPageInfo().setDiff(diff);
            for (ElementRelationInfo relationInfo : ((EditTextItem) this.item).getElementRelationInfos()) {
                int type = relationInfo.getType();
                // Types 0, 1 and 2 take the photo itself (md5, path and size) and go to applyItem
                // with code 101. Type 105 takes the photo time formatted with the element's
                // format, stored as its md5, with code 100. All other types are skipped.
                if (type != 0 && type != 1 && type != 2) {
                    if (type != 105) {
                        continue;
                    }
                    relationInfo.setMd5(DateUtils2.formatDate(this.info.getTime(), relationInfo.getFormat()));
                    relationInfo.setEdited(1);
                    EditTextActivity.getPresenter(this.selectListener.activity)
                            .applyItem(relationInfo, 100, String.valueOf(((EditTextItem) this.item).getPageInfo().getTheme()));
                    continue;
                }
                relationInfo.setMd5(this.info.getMd5());
                relationInfo.setPath(this.info.getPath());
                relationInfo.setLocalWidth(this.info.getWidth());
                relationInfo.setLocalHeight(this.info.getHeight());
                relationInfo.setEdited(1);
                EditTextActivity.getPresenter(this.selectListener.activity)
                        .applyItem(relationInfo, 101, String.valueOf(((EditTextItem) this.item).getPageInfo().getTheme()));
            }
            this.selectListener.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Targets whichever row is selected when this runnable runs, with payloads 1
                    // and 2. It then applies the page theme and dismisses the loading dialog.
                    EditTextActivity.getAdapter(PhotoRenderTask.this.selectListener.activity)
                            .notifyItemChanged(EditTextActivity.getPresenter(PhotoRenderTask.this.selectListener.activity).getSelectedIndex(), 1);
                    EditTextActivity.getAdapter(PhotoRenderTask.this.selectListener.activity)
                            .notifyItemChanged(EditTextActivity.getPresenter(PhotoRenderTask.this.selectListener.activity).getSelectedIndex(), 2);
                    EditTextActivity.getPresenter(PhotoRenderTask.this.selectListener.activity)
                            .applyPageTheme(((EditTextItem) PhotoRenderTask.this.item).getPageInfo(),
                                    String.valueOf(((EditTextItem) PhotoRenderTask.this.item).getPageInfo().getTheme()));
                    PhotoRenderTask.this.selectListener.activity.dismissLoading();
                }
            });
        }
    }

    PhotoRenderTask(Object item, ArrayList elementInfos, PhotoSelectListener selectListener, PhotoInfo info, int mode) {
        this.item = item;
        this.elementInfos = elementInfos;
        this.selectListener = selectListener;
        this.info = info;
        this.mode = mode;
    }
}
