/*
 * An EditText whose input connection refuses any committed text in which the EmojiStripper pattern
 * finds a match, so that text from the keyboard never reaches the field. onCreateInputConnection
 * wraps the connection built by the superclass in TextFilterConnection, which passes every other
 * call through unchanged.
 */
package com.soldelix.bizalbum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import app.album.ui.EmojiStripper;

public final class AlbumEditText extends AppCompatEditText {
    public AlbumEditText(Context context) {
        super(context);
    }

    public AlbumEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AlbumEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection onCreateInputConnection = super.onCreateInputConnection(editorInfo);
        // Passing false makes the wrapper immutable, so the input method cannot later swap its
        // target with setTarget.
        return new TextFilterConnection(onCreateInputConnection, false);
    }

    public static final class TextFilterConnection extends InputConnectionWrapper {
        public TextFilterConnection(InputConnection inputConnection, boolean mutable) {
            super(inputConnection, mutable);
        }

        // Rejects committed text that matches the filter pattern.
        @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
        public boolean commitText(CharSequence charSequence, int newCursorPosition) {
            // find() matches anywhere in the text, so a word with a single emoji inside is dropped
            // whole; returning false tells the input method that the commit did not happen.
            if (EmojiStripper.INSTANCE.getEmojiPattern().matcher(charSequence).find()) {
                return false;
            }
            return super.commitText(charSequence, newCursorPosition);
        }
    }
}
