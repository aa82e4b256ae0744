/*
 * Vertical letter index: the height is split into 27 equal rows, and the current letters are drawn
 * centered in that grid. Touch maps y to a row, notifies the listener, shows the letter in an
 * optional popup TextView and highlights it. ACTION_UP clears the highlight and hides the popup.
 * Every touch is consumed and the parent is barred from intercepting it.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.base.display.AppUtils;
import app.common.ui.res.ColorResources;

public class SideBar extends View {
    private OnTouchingLetterChangedListener listener;
    /**
     * Empty by default, so nothing is drawn or hit until setPyData; the passed array is kept as
     * given.
     */
    private String[] letters = new String[0];
    /**
     * -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private float textSize;

    private TextView popupView;

    private void initTextSize(Context context) {
        this.textSize = AppUtils.dp2px(10.0F);
    }

    public SideBar(Context context) {
        super(context);
        initTextSize(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextSize(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over a drag along the bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        final int action = event.getAction();
        final float y = event.getY();
        final OnTouchingLetterChangedListener listener = this.listener;
        // Integer division. Example: height 540 gives 20 px rows. With 26 letters the baseline of
        // letter 0 is (27-26)*20/2+20 = 30, so letter 0 is hit for y 10..30.
        final int itemHeight = getHeight() / 27;
        switch (action) {
            // Only ACTION_UP resets; ACTION_CANCEL falls to the default branch and is hit-tested
            // like a move.
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (null != this.popupView) {
                    this.popupView.setVisibility(INVISIBLE);
                }
                break;

            default:
                for (int i = 0; i < letters.length; i++) {
                    // Row bounds are inclusive on both ends, so a y exactly on a boundary matches
                    // two rows and the lower one is notified last and stays selected. A y outside
                    // every row changes nothing. Moves within one row notify the listener again on
                    // each event.
                    if (y >= i * itemHeight + (27 - this.letters.length) * itemHeight / 2 && y <= (i + 1) * itemHeight + (27 - this.letters.length) * itemHeight / 2) {
                        if (listener != null) {
                            listener.onLetterChanged(this.letters[i]);
                        }

                        if (null != this.popupView) {
                            this.popupView.setText(this.letters[i]);
                            this.popupView.setVisibility(VISIBLE);
                        }
                        selectedIndex = i;
                        invalidate();
                    }
                }

                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();
        final int singleHeight = height / 27;

        for (int i = 0; i < letters.length; i++) {
            // In the layout editor the resource color is skipped, so preview letters use the reset
            // paint's default color.
            if (!isInEditMode())
                this.paint.setColor(getResources().getColor(ColorResources.app_dialog_text));
            this.paint.setAntiAlias(true);
            this.paint.setTextSize(textSize);
            if (i == selectedIndex) {
                this.paint.setColor(getResources().getColor(ColorResources.app_color));
                this.paint.setFakeBoldText(true);
                // The selected letter is drawn bold in the app color at 15dp instead of 10dp.
                this.paint.setTextSize(AppUtils.dp2px(15.0F));
            }
            // Centers each letter horizontally by its measured width.
            float xPos = width / 2 - this.paint.measureText(letters[i]) / 2;
            // Baseline; uses the same formula as the hit test's upper bound.
            float yPos = i * singleHeight + (27 - this.letters.length) * singleHeight / 2 + singleHeight;
            canvas.drawText(this.letters[i], xPos, yPos, this.paint);
            // Reset clears color, bold and size so the highlight does not carry over to the next
            // letter.
            this.paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setPyData(String[] pyData) {
        this.letters = pyData;
        invalidate();
    }

    /**
     * Only text and visibility are changed by this bar; placing the popup is left to the caller.
     */
    public void setTextView(TextView textView) {
        this.popupView = textView;
    }

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String s);
    }

}
