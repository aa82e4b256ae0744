package com.soldelix.tonot.uibase.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

/**
 * Text field and clipboard helpers.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /**
     * Sets the text and puts the cursor at its end.
     */
    public static void setText(EditText editText, String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    /**
     * Copies the text to the clipboard; false when there is no clipboard.
     */
    public static boolean copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
