/*
 * A rounded, flat card that cycles through a list of photos. A ViewSwitcher holds two
 * EditRecentMemoryView children; each advance binds the next item into the hidden child and
 * crossfades it in over 1.5 s. The card listens to each bound child, so a finished pan calls
 * onFinished, which advances again, and the loop wraps to the first item. Attaching to a window
 * and setting the list each advance once. A translucent black view over the switcher darkens the
 * photos unless setType removes it.
 */
package com.soldelix.bizgroup.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;

import app.base.display.AppUtils;
import app.res3.ColorRes;

import com.soldelix.bizgroup.model.PhotoFeatureItem;

import java.util.List;

/**
 * 最近的照片轮播展示
 * model 直接绑定PhotoFeatureItem 这样展示
 */
public class EditRecentViewSwitcher extends CardView implements EditRecentMemoryView.AnimationEndListener {
    private int groupId;
    private List<PhotoFeatureItem> photoItems;
    private int index = 0;
    private int radius = AppUtils.dp2px(10);
    private View mask;

    private ViewSwitcher switcher;

    public EditRecentViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        setMaxCardElevation(0);
        setCardElevation(0);
        setRadius(radius);

        // Added before the mask so the mask draws on top of the photos.
        switcher = new ViewSwitcher(getContext());

        addView(switcher);

        // ViewSwitcher builds both of its children with this factory, which is why the casts in
        // showNextItem hold.
        switcher.setFactory(() -> {
            View view = new EditRecentMemoryView(getContext());
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        });

        Animation inAnim = new AlphaAnimation(0, 1);
        inAnim.setDuration(1500);
        switcher.setInAnimation(inAnim);
        Animation outAnim = new AlphaAnimation(1, 0);
        outAnim.setDuration(1500);
        switcher.setOutAnimation(outAnim);

        mask = new View(getContext());
        // Translucent black overlay.
        mask.setBackgroundColor(Color.parseColor("#66000000"));
        addView(mask);
    }

    /**
     * Each call advances one step. The visible child is stopped quietly via release, so its pan
     * cannot trigger a second advance. The next item is bound into the hidden child before the
     * crossfade starts. A null or empty list does nothing.
     */
    private void showNextItem() {
        if (photoItems == null || photoItems.isEmpty()) {
            return;
        }
        // Wraps around: with 3 items the index goes 0, 1, 2, and the fourth call resets it to 0.
        // This also covers a list replaced by a shorter one.
        if (index >= photoItems.size()) {
            index = 0;
        }
        ((EditRecentMemoryView) switcher.getCurrentView()).release();
        ((EditRecentMemoryView) switcher.getNextView()).bindItem(photoItems.get(index), this);
        switcher.showNext();
        index++;
    }

    @Override
    public void onFinished() {
        showNextItem();
    }

    public int getGroupid() {
        return groupId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showNextItem();
    }

    public void setGroupid(int groupid) {
        groupId = groupid;
    }

    public void setPhotoInfos(List<PhotoFeatureItem> photoItems) {
        this.photoItems = photoItems;
        showNextItem();
    }

    /**
     * Switches to a flat style: transparent background, square corners and no dark mask.
     */
    public void setType(int type) {
        setBackgroundColor(AppUtils.getColor(ColorRes.transparent));
        setRadius(0);
        if (mask != null) {
            mask.setVisibility(GONE);
        }
    }
}
