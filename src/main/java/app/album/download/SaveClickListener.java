/*
 * Save action for the text edit dialog's Done button, branching three ways. With no bound relation
 * info it just closes. With empty text it asks for confirmation before reporting the empty string.
 * Otherwise it saves the text on a worker thread, then returns to the UI thread to report success
 * or show the returned error.
 */
package app.album.download;

import android.content.DialogInterface;
import android.view.View;

import app.res2.StringResourceIds;
import app.album.database.ElementRelationInfo;
import app.album.BitmapLoader;

import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.dialog.CommonDialog;
import com.soldelix.tonot.uibase.util.ToastHelper;

final class SaveClickListener implements View.OnClickListener {
    final TextEditDialog dialog;

    @Override
    public final void onClick(View view) {
        // No element bound: close without calling the confirm listener.
        if (TextEditDialog.getRelationInfo(dialog) == null) {
            dialog.dismiss();
        } else {
            final ElementRelationInfo info = TextEditDialog.getRelationInfo(dialog);
            if (info != null) {
                // String.valueOf turns a null Editable into "null", so only a genuinely empty
                // field counts as empty here.
                boolean isEmpty = String.valueOf(TextEditDialog.getEditText(this.dialog).getText()).length() == 0;

                if (isEmpty) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(dialog.getContext());
                    builder.setTitle(StringResourceIds.str_hint_empty_title);
                    builder.setMessage(StringResourceIds.str_hint_empty_desc);
                    // Confirming reports the empty text and closes both the prompt and the edit
                    // dialog; cancelling closes only the prompt and leaves the editor open.
                    builder.setPositiveButton(StringResourceIds.str_confirm, new android.content.DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int index) {
                            TextEditDialog.getListener(dialog).onTextConfirmed(String.valueOf(TextEditDialog.getEditText(dialog).getText()));
                            dialogInterface.dismiss();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(StringResourceIds.str_cancel, CancelClickListener.INSTANCE);
                    builder.build().show();
                } else {
                    // Loading stays up until the posted result below dismisses it.
                    dialog.showLoading(false);
                    ThreadUtils.getInstance().execute(new Runnable() {
                        public final void run() {
                            // 返回空表示保存成功，否则为错误提示
                            final String messge = BitmapLoader.INSTANCE.saveElementText(info.getAlbumId(),
                                    info.getSheetId(), info.getPageId(), info.getChildElementId(), String.valueOf(TextEditDialog.getEditText(dialog).getText()));
                            // post moves result handling onto the edit text's UI thread, where
                            // views and toasts are touched.
                            TextEditDialog.getEditText(dialog).post(new Runnable() {
                                public final void run() {
                                    dialog.dismissLoading();
                                    boolean isEmptyMessage = messge == null || messge.length() == 0;

                                    // On failure the dialog stays open with its text unchanged,
                                    // and only the toast appears.
                                    if (isEmptyMessage) {
                                        TextEditDialog.getListener(dialog).onTextConfirmed(String.valueOf(TextEditDialog.getEditText(dialog).getText()));
                                        dialog.dismiss();
                                    } else {
                                        ToastHelper.getInstance().show(dialog.getContext(), messge);
                                    }

                                }
                            });
                        }
                    });

                }
            }
        }
    }

    SaveClickListener(TextEditDialog dialog) {
        this.dialog = dialog;
    }
}
