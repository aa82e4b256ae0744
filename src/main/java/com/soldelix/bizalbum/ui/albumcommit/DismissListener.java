/*
 * Dialog button listener that only dismisses its dialog, shared through a single static instance.
 */
package com.soldelix.bizalbum.ui.albumcommit;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener instance = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
