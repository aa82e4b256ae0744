/*
 * Relays the choices made in the class-switch dialog. Picking a class opens the routed
 * class-switch screen for a result under SWITCH_CLASS, and the activity's onActivityResult feeds
 * that result back to the dialog. Picking an album goes straight to the photo panel.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.album.dialog.ClassSwitchDialog;
import com.soldelix.bizgroup.model.CheckAlbumItem;

public final class ClassSwitchListener implements ClassSwitchDialog.Listener {
    final PhotoSelectListener selectListener;

    @Override
    public void onClassSelected(String classId) {
        ARouter.getInstance().build("/biz/switchClass").withString("classId", classId).navigation(selectListener.activity, MultiEditActivity.SWITCH_CLASS);
    }

    @Override
    public void onAlbumItemSelected(CheckAlbumItem albumItem, String name) {
        selectListener.activity.selectPhotoView.selectAlbum(albumItem, name);
    }

    ClassSwitchListener(PhotoSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
