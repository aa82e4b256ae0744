/*
 * Tab title for a MagicIndicator navigator. On top of the parent's color fade from hint color to
 * black, it scales the text between 75% and full size as a page is entered or left.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;

import app.base.display.AppUtils;
import app.lib.base.res.ColorIds;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * The smallest scale, reached when a title has been fully left.
     */
    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setTextSize(17f);
        setNormalColor(AppUtils.getColor(ColorIds.app_text_hint));
        setSelectedColor(AppUtils.getColor(ColorIds.black));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {  // 进入时逐渐放大
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Scales linearly from mMinScale at 0 to full size at 1; at enterPercent 0.5 the scale is
        // 0.75 + 0.25 × 0.5 = 0.875.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {  // 离开时逐渐缩小
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // The mirror of onEnter: full size at 0 shrinking to mMinScale at 1, so a leavePercent of
        // 0.5 also gives 0.875.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }
}
