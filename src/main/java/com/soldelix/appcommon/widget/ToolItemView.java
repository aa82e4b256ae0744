/*
 * Draws a fixed-layout list row entirely in onDraw: optional top and bottom divider lines, a left
 * icon, a right arrow, a red dot and a label. Positions are fixed dp offsets, not derived from
 * measured size. The XML attributes are read only by the two-argument constructor. setShowPoint
 * lets callers toggle the dot at runtime.
 */
package com.soldelix.appcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.core.appcommon.ColorRes;
import app.res3.DrawableIds;
import app.core.appcommon.Styleables;
import app.base.display.AppUtils;

public class ToolItemView extends View{

	private boolean topLine, bottomLine;
	private boolean showArrow;
	private boolean showPoint;

	private BitmapDrawable icon;
	private String text;

	private float itemHeight;
	private float iconTop;

	private BitmapDrawable arrowIcon;

	private Paint paint;

	public ToolItemView(Context context) {
		super(context);
		initPaint();
	}

	public ToolItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	/**
	 * Only this constructor reads styled attributes; the other two leave every flag false and the
	 * icon and text null. The icon resource must be a BitmapDrawable, or the cast throws
	 * ClassCastException.
	 */
	public ToolItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, Styleables.ToolItemView);
		bottomLine = array.getBoolean(Styleables.ToolItemView_isBottom, false);
		topLine = array.getBoolean(Styleables.ToolItemView_isTop, false);
		showArrow = array.getBoolean(Styleables.ToolItemView_right, false);
		text = array.getString(Styleables.ToolItemView_name);
		icon = (BitmapDrawable) AppUtils.getDrawable(array.getResourceId(Styleables.ToolItemView_icon, 0));
        showPoint = array.getBoolean(Styleables.ToolItemView_point, false);
		// Recycled after the last attribute read; reading from the array afterwards is not
		// allowed.
		array.recycle();
		initPaint();
	}

	/**
	 * Shared metrics: the row height is fixed at 60dp and both bitmaps are drawn 19dp from the
	 * top.
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setStrokeWidth(AppUtils.dp2px(0.5f));
		paint.setTextSize(AppUtils.dp2px(15f));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		itemHeight = AppUtils.dp2px(60f);
		iconTop = AppUtils.dp2px(19);
		arrowIcon = (BitmapDrawable) AppUtils.getDrawable(DrawableIds.icon_rightarrow);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// One Paint serves all elements, so the colour is set again before each group that needs a
		// different one.
		paint.setColor(AppUtils.getColor(ColorRes.color_ffdddddd));
		if (bottomLine) {
			// The bottom divider is placed against the fixed 60dp itemHeight, not getHeight().
			canvas.drawLine(0, itemHeight - AppUtils.dp2px(0.5f), getWidth(), itemHeight, paint);
		}

		if (topLine) {
			canvas.drawLine(0, 0, getWidth(), AppUtils.dp2px(0.5f), paint);
		}
		if (showArrow && null != arrowIcon && null != arrowIcon.getBitmap()) {
			// The arrow's x is the screen width minus 40dp, which lines up with the right edge
			// only when the view spans the full screen.
			canvas.drawBitmap(arrowIcon.getBitmap(), AppUtils.getScreenWidth() - AppUtils.dp2px(40), iconTop, paint);
		}

		if (null != icon && null != icon.getBitmap()) {
			canvas.drawBitmap(icon.getBitmap(), AppUtils.dp2px(30), iconTop, paint);
		}

		if (showPoint) {
            paint.setColor(AppUtils.getColor(ColorRes.color_ffff5e54));
		    paint.setStyle(Paint.Style.FILL);
		    // The dot is centred vertically at half the view height, 152dp from the left, with a
		    // 5dp radius.
		    canvas.drawCircle(AppUtils.dp2px(152), getHeight() / 2, AppUtils.dp2px(5), paint);
		}

		if (!TextUtils.isEmpty(text)) {
            paint.setColor(AppUtils.getColor(ColorRes.color_ff222222));
		    canvas.drawText(text, AppUtils.dp2px(76), AppUtils.dp2px(37), paint);
		}
	}

	public void setShowPoint(boolean show) {
	    showPoint = show;
	    // invalidate() schedules a redraw so the new dot state shows.
	    invalidate();
	}
}
