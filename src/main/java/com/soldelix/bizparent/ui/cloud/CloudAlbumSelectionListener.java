/*
 * Connects the save dialog's buttons to the album screen, finishing it with the save flag set on
 * confirm and cleared on cancel.
 */
package com.soldelix.bizparent.ui.cloud;

import com.soldelix.bizgroup.dialog.SmartAlbumDialog;

class CloudAlbumSelectionListener implements SmartAlbumDialog.ActionListener {
    final CloudAlbumActivity activity;

    CloudAlbumSelectionListener(CloudAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean isChecked) {
        activity.finishWithResult(true);
    }

    @Override
    public void onCancel() {
        activity.finishWithResult(false);
    }
}
