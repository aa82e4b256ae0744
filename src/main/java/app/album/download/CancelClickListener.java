/*
 * Shared stateless dialog-button handler that only dismisses the clicked dialog, whichever button
 * or index fired it.
 */
package app.album.download;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
