/*
 * Receives the select-photo panel's events for EditTextActivity. A chosen photo becomes one
 * AlbumResourceItem per fillable element of the selected page, and PhotoRenderTask renders these
 * off the main thread. Cancelling opens CheckAlbumDialog, whose choice comes back through
 * PhotoNameListener.
 */
package com.soldelix.bizalbum.ui.edittext;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.ui.selectphoto.StudentSelectPhotoLayout;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.ThreadUtils;

import app.album.database.ElementRelationInfo;
import app.album.download.CheckAlbumDialog;
import app.album.AlbumResourceItem;

import java.util.ArrayList;

public final class PhotoSelectListener implements StudentSelectPhotoLayout.StudentSelectListener {
    final EditTextActivity activity;

    PhotoSelectListener(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        (new CheckAlbumDialog(this.activity, new PhotoNameListener(this))).show();
    }

    @Override
    public void onPhotoChosen(PhotoInfo info, int sourceId) {
        // Ignored when the photo is null or when no valid row is selected.
        if (info != null && this.activity.isSelectionValid()) {
            Object item = EditTextActivity.getAdapter(this.activity).getItem(EditTextActivity.getPresenter(this.activity).getSelectedIndex());
            if (item instanceof EditTextItem) {
                ArrayList<AlbumResourceItem> elementInfos = new ArrayList<>();
                for (ElementRelationInfo relationInfo : ((EditTextItem) item).getElementRelationInfos()) {
                    int type = relationInfo.getType();
                    // Types 0, 1 and 2 carry the photo's md5 and path, and type 105 carries the
                    // photo time in the element's format. These rules must match PhotoRenderTask.
                    if (type != 0 && type != 1 && type != 2) {
                        if (type != 105) {
                            continue;
                        }
                        elementInfos.add(new AlbumResourceItem(relationInfo.getChildElementId(), relationInfo.isValidType(),
                                DateUtils2.formatDate(info.getTime(), relationInfo.getFormat()), null));
                        continue;
                    }
                    elementInfos.add(new AlbumResourceItem(relationInfo.getChildElementId(), relationInfo.isValidType(), info.getMd5(), info.getPath()));
                }
                // With no fillable elements no loading is shown and nothing renders. Otherwise the
                // loading dialog stays up until PhotoRenderTask dismisses it.
                if (!elementInfos.isEmpty()) {
                    this.activity.showDefaultLoading();
                    ThreadUtils.getExecutor().execute(new PhotoRenderTask(item, elementInfos, this, info, sourceId));
                }
            }
        }
    }
}
