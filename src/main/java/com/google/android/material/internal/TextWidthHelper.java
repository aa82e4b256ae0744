/*
 * Measures text with a shared anti-aliased TextPaint and caches the width until something marks it
 * dirty. Setting a text appearance styles the paint (measure state, then the delegate's drawable
 * state, then draw state) and tells the delegate to redraw. A font that arrives later through the
 * callback marks the width dirty and invalidates the delegate again. The delegate is held only
 * weakly, so every notification first checks that it is still alive.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * 用于保存和拓展的文本以及TextPaint和所需的TextAppearance的控制。
 */
public class TextWidthHelper {

    /**
     * 控制绘制字符串所需的全面控制所需的{@link android.graphics.Paint}。
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

   /**
     * TextAppearance应该定义的展开部件中的字符串的格式。当目标设备上有相关字体时，请确保通过{@link #updateDrawState(Context)}更新Paint。
     */
    @Nullable
    private TextAppearance textAppearance;

    /**
     * 当字体出现或变得不可用时，使用新的字体样式重新绘制此回调对象以重绘丰富的paint和视图。
     */
    private final TextAppearanceFontCallback fontCallback =
            new TextAppearanceFontCallback() {
                @Override
                public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                    // A font resolved synchronously arrives while setTextAppearance is still
                    // styling the paint, and that method marks the width dirty and notifies the
                    // delegate itself.
                    if (fontResolvedSynchronously) {
                        return;
                    }

                    // The paint's typeface has changed, so the cached width no longer matches it.
                    textSizeDirty = true;

                    TextDelegate delegate = delegateRef.get();
                    if (delegate != null) {
                        delegate.onDelegateInvalidated();
                    }
                }

                @Override
                public void onFontRetrievalFailed(int reason) {
                    // A failed font load also marks the width dirty and redraws, so text is
                    // measured again with whatever typeface the paint now has.
                    textSizeDirty = true;

                    TextDelegate delegate = delegateRef.get();
                    if (delegate != null) {
                        delegate.onDelegateInvalidated();
                    }
                }
            };

    /**
     * Starts dirty so the first getTextWidth call measures instead of returning the initial 0.
     */
    private boolean textSizeDirty = true;

    private float textWidth;

    /**
     * Held weakly so the helper does not keep its delegate alive, and set to an empty reference so
     * that get() returns null rather than throwing before a delegate is set.
     */
    @NonNull
    private WeakReference<TextDelegate> delegateRef = new WeakReference<>(null);

    public TextWidthHelper(TextDelegate delegate) {
        setDelegate(delegate);
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setDelegate(TextDelegate delegate) {
        delegateRef = new WeakReference<>(delegate);
    }

    public void setTextSizeDirty(boolean textSizeDirty) {
        this.textSizeDirty = textSizeDirty;
    }

    /**
     * Returns the width of the given text, cached until the size is marked dirty.
     *
     * @param text text to measure
     * @return Text width.
     */
    public float getTextWidth(String text) {
        // While the cache is clean the argument is ignored, so callers who change the text must
        // first call setTextSizeDirty(true).
        if (!textSizeDirty) {
            return textWidth;
        }

        textWidth = measureText(text);
        textSizeDirty = false;
        return textWidth;
    }

    /**
     * Returns width of the sequence of chars passed in.
     */
    private float measureText(@Nullable CharSequence sequence) {
        // A null sequence measures as 0 instead of reaching the paint.
        if (sequence == null) {
            return 0;
        }
        return textPaint.measureText(sequence, 0, sequence.length());
    }

    public TextAppearance getTextAppearance() {
        return textAppearance;
    }

    public void setTextAppearance(TextAppearance textAppearance, Context context) {
        // Passing the same instance again does nothing, not even notify the delegate.
        if (this.textAppearance != textAppearance) {
            this.textAppearance = textAppearance;
            // A null appearance leaves the paint styled as before, but the delegate is still
            // invalidated below.
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, textPaint, fontCallback);
                TextDelegate delegate = delegateRef.get();
                if (delegate != null) {
                    // The drawable state is copied before updateDrawState so that state-dependent
                    // text colors resolve against the delegate's current state.
                    textPaint.drawableState = delegate.getState();
                }
                textAppearance.updateDrawState(context, textPaint, fontCallback);
                textSizeDirty = true;
            }

            TextDelegate delegate = delegateRef.get();
            if (delegate != null) {
                delegate.onDelegateInvalidated();
                delegate.onStateChange(delegate.getState());
            }
        }
    }

    /* Updates the paint's draw state from the current TextAppearance. */
    public void updateDrawState(Context context) {
        // Needs a text appearance to have been set first.
        textAppearance.updateDrawState(context, textPaint, fontCallback);
    }

    public interface TextDelegate {
        @NonNull
        int[] getState();

        void onDelegateInvalidated();

        boolean onStateChange(int[] state);
    }

}
