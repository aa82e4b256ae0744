/*
 * Draws a round button of fixed size: a filled circle in a configurable color with a white plus
 * sign centered on it. The color is stored as a resource id and resolved on each draw, so
 * setBgColor only stores it and asks for a redraw.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.base.display.AppUtils;
import app.base.ui.res.color;

public class MenuView extends View {
    private float iconSize;
    /**
     * Holds a color resource id rather than a color value; onDraw resolves it through
     * AppUtils.getColor.
     */
    private int bgColor = color.color_ff1fd3e0;
    private Paint paint;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(AppUtils.dp2px(3));
        // The drawing size is fixed at 49dp and does not follow the measured view size.
        iconSize = AppUtils.dp2px(49);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(AppUtils.getColor(bgColor));
        canvas.drawCircle(iconSize / 2, iconSize / 2, iconSize / 2, paint);
        paint.setColor(AppUtils.getColor(color.white));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        float left, rightToRight;
        // Both arms run from a quarter to three quarters of the size, so a 49-unit icon gets arms
        // from about 12.25 to 36.75.
        left = iconSize / 4f;
        rightToRight = iconSize * 0.75f;
        canvas.drawLine(left, iconSize / 2, rightToRight, iconSize / 2, paint);
        float top, bottomToBottom;
        top = iconSize / 4f;
        bottomToBottom = iconSize * 0.75f;
        canvas.drawLine(iconSize / 2, top, iconSize / 2, bottomToBottom, paint);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }
}
