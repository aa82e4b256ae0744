/*
 * Draws 25 thin vertical bars as a voice-level meter that keeps moving between updates.
 * setSoundVolume, limited to one update every 20 ms, builds a random bar profile scaled by the
 * volume and gives each bar a speed toward it. dispatchDraw draws the current heights, advances
 * each one by its speed times the elapsed time, bounces it between 0 and half of maxHeight, and
 * invalidates to draw again. Nothing is drawn until amplitudes is created by resetAmplitudes or by
 * the first setSoundVolume.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.base.display.AppUtils;
import app.lib.base.res.ColorIds;

import java.util.Random;

/**
 * 声波图形
 */
public class SoundWaveView extends View {
    private Paint paint;
    /**
     * Current half-height of each bar in pixels; while it is null, no bars are drawn.
     */
    private float[] amplitudes;
    private int maxHeight;
    private long lastDrawTime;
    private float[] targetAmplitudes = new float[25];
    /**
     * Rate of change for each bar in pixels per millisecond; its sign flips whenever a bar reaches
     * 0 or the center limit.
     */
    private float[] speeds = new float[25];
    private long lastVolumeTime;
    private final int dotSpacing = AppUtils.dp2px(2);//点之间的间隔

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SoundWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(AppUtils.getColor(ColorIds.app_color));
        paint.setStrokeWidth(AppUtils.dp2px(1));
        maxHeight = AppUtils.dp2px(15);
    }

    public void resetAmplitudes() {
        amplitudes = new float[25];
        // Restarting the clock here keeps the next frame's elapsed time from including the idle
        // period.
        lastDrawTime = System.currentTimeMillis();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int center = maxHeight >> 1;
        // Centers the row: each bar takes dotSpacing plus 1 dp, and one extra dotSpacing is
        // subtracted before halving.
        int left = (getWidth() - (dotSpacing + AppUtils.dp2px(1)) * 25 - dotSpacing) >> 1;
        if (lastDrawTime == 0) {
            lastDrawTime = System.currentTimeMillis();
        }
        long timeDiff = System.currentTimeMillis() - lastDrawTime;

        //绘制声波竖线
        for (int i = 0; i < 25; i++) {
            float x = (dotSpacing + AppUtils.dp2px(1)) * i + left;
            if (amplitudes == null) {
                break;
            }
            float amplitude = amplitudes[i];
            if (amplitude < 0) {
                amplitude = 0.0F;
            }
            canvas.drawLine(x, center - amplitude, x, center + amplitude, paint);
            // Bars do not stop at their targets; they keep moving at their speed and bounce off 0
            // and center until the next volume update changes the speeds.
            float value = amplitude + (speeds[i] * timeDiff);
            if (value < 0) {
                value = 0.0F;
                speeds[i] = -speeds[i];
            } else if (value > center) {
                value = center;
                speeds[i] = -speeds[i];
            }
            amplitudes[i] = value;
        }
        invalidate();
        lastDrawTime = System.currentTimeMillis();
    }

    public void setSoundVolume(int soundVolume) {
        long time = System.currentTimeMillis();
        if (time - lastVolumeTime < 20) {
            return;
        }
        int center = maxHeight >> 1;
        float lastValue = 0F;
        int lastIndex = 0;
        Random random = new Random();
        while (true) {
            int deltaIndex = random.nextInt(2) + 1;
            int currentIndex = lastIndex + deltaIndex;
            // The cap grows with volume. For example, with center 22 and volume 10 it is 22 × 10.2
            // / 15 ≈ 14.96 pixels, and volume 0 still allows about 0.29 pixels.
            float maxValue = center * (soundVolume + 0.2F) / 15F;
            float currentValue = random.nextFloat() * maxValue;
            // Every eighth position is cut to a quarter, and the remaining multiples of five are
            // pushed into the upper half of the cap, which gives dips and peaks.
            if (currentIndex % 8 == 0) {
                currentValue /= 4.0F;
            } else if (currentIndex % 5 == 0) {
                currentValue = maxValue / 2.0F + currentValue / 2.0F;
            }
            float deltaValue = (currentValue - lastValue) / deltaIndex;

            for (int i = 0; i < deltaIndex && lastIndex + i < 25; i++) {
                // Fills the slots from lastIndex up to currentIndex (not including it) with linear
                // steps from lastValue toward currentValue, stopping at the last bar.
                targetAmplitudes[lastIndex + i] = lastValue + deltaValue * i;
            }

            if (currentIndex >= 25) {
                if (amplitudes == null) {
                    amplitudes = new float[25];
                }
                for (int i = 0; i < 25; i++) {
                    float deltaA = targetAmplitudes[i] - amplitudes[i];
                    // Each speed is set so the bar would reach its target in 180 to 229 ms.
                    speeds[i] = deltaA / (180 + random.nextInt(50));
                }
                lastVolumeTime = time;
                break;
            }
            lastIndex = currentIndex;
            lastValue = currentValue;
        }
    }
}
