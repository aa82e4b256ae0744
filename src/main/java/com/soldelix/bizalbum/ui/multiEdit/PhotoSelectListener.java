/*
 * Connects the photo panel to the renderer. It opens the class-switch dialog for picking an album
 * and turns a picked photo into element values for the selected page. Only the elements in the
 * group last tapped, as recorded by bindSelectedPhoto, receive values. PhotoApplyTask then renders
 * those values off the UI thread.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import android.text.TextUtils;

import com.app.album.data.ProgressInfo;
import com.app.album.dialog.ClassSwitchDialog;
import com.app.album.scene.render.ElementValue;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizalbum.ui.selectphoto.SingleSelectPhotoLayout;
import com.soldelix.bizgroup.model.CheckAlbumItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.DateUtils;
import com.soldelix.tonot.common.utils.TaskRunner;

import java.util.ArrayList;

public final class PhotoSelectListener implements SingleSelectPhotoLayout.Listener {
    final MultiEditActivity activity;

    @Override
    public void onPickAlbumClicked() {
        // The dialog is created once and kept on the activity. On creation it preselects the
        // presenter's class id, and later calls only show it again.
        if (activity.classSwitchDialog == null) {
            MultiEditActivity multiEditActivity = activity;
            multiEditActivity.classSwitchDialog = new ClassSwitchDialog(multiEditActivity, new ClassSwitchListener(this));
            ClassSwitchDialog dialog = activity.classSwitchDialog;
            if (dialog != null) {
                ClassSwitchDialog.selectClass(dialog, activity.getEditPresenter().getClassId(), false, 2, null);
            }
        }
        ClassSwitchDialog dialog = activity.classSwitchDialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onPhotoPicked(PhotoInfo photo, CheckAlbumItem albumItem) {
        // A null photo or an index past the page list ends here without any work.
        if (photo != null && activity.getEditPresenter().getSelectIndex() < activity.getEditPresenter().getData().size()) {
            Object obj = activity.getEditPresenter().getData().get(activity.getEditPresenter().getSelectIndex());
            SingleDetailItem item = (SingleDetailItem) obj;
            ArrayList arrayList = new ArrayList();
            Iterable elementRelationInfos = item.getElementRelationInfos();
            for (ProgressInfo progressInfo : (Iterable<ProgressInfo>) elementRelationInfos) {
                if (TextUtils.equals(progressInfo.getElementGroupId(), activity.getEditPresenter().getElementGroupId())) {
                    int type = progressInfo.getType();
                    // Codes 0, 1 and 2 take the photo's md5, path and state, and code 105 takes
                    // the photo's time in the element's date format. Every other code in the group
                    // is skipped.
                    if (type != 0 && type != 1 && type != 2) {
                        if (type != 105) {
                            continue;
                        }
                        arrayList.add(new ElementValue(progressInfo.getChildElementId(), progressInfo.isRequired(), DateUtils.format(photo.getTime(), progressInfo.getDateFormat()), null, 0, 24, null));
                        continue;
                    }
                    arrayList.add(new ElementValue(progressInfo.getChildElementId(), progressInfo.isRequired(), photo.getMd5(), photo.getPath(), photo.getState()));
                }
            }
            // If the group had no such element, no loading dialog opens and nothing renders. The
            // photo is passed twice, as statePhoto and as photo.
            if (!arrayList.isEmpty()) {
                activity.showLoadingDialog();
                TaskRunner.getInstance().post(new PhotoApplyTask(item, arrayList, this, photo, photo, albumItem));
            }
        }
    }

    PhotoSelectListener(MultiEditActivity activity) {
        this.activity = activity;
    }
}
