/*
 * A list footer that switches between a spinning indicator with a loading message and a
 * tap-to-load message with the indicator hidden. The constructor inflates the layout, pads it
 * vertically and builds an endlessly repeating rotation. showLoading reattaches and starts that
 * rotation, and showClickToLoad hides the indicator and cancels it.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ui.res.id;
import app.base.ui.res.layout;
import app.base.ui.res.string;

public class BottomLoadingView extends FrameLayout {
    private TextView loadingText;
    private RotateAnimation rotateAnimation;

    private ImageView progressBar;

    /**
     * Multiplies the given value by the screen density and rounds it, so 10 at density 2.0 gives
     * 20 pixels.
     */
    public int dipToPx(Context context, float density) {
        return Math.round(context.getResources().getDisplayMetrics().density * density);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        // Reattaches the shared animation before starting it, because showClickToLoad may have
        // cancelled it.
        progressBar.setAnimation(rotateAnimation);
        rotateAnimation.start();
        loadingText.setText(string.load_view_loading);
    }

    public void showClickToLoad() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        rotateAnimation.cancel();
        loadingText.setText(string.click_to_load);
    }
    public BottomLoadingView(Context context) {
        this(context, null);
    }

    public BottomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, layout.bottom_loading_view, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final int p = dipToPx(context, 10);
        setPadding(0, p, 0, p);
        loadingText = (TextView) findViewById(id.bottom_text);
        progressBar = (ImageView) findViewById(id.bottom_progress_bar);
        // Turns three full circles per 2000 ms cycle around the image's center, repeating forever.
        rotateAnimation = new RotateAnimation(0, 3 * 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the speed constant, so the spin does not visibly pause where
        // each cycle restarts.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(2000);
        rotateAnimation.setFillAfter(true);
        progressBar.setAnimation(rotateAnimation);
    }
}
