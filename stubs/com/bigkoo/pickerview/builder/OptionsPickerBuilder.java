// Stand-in for Android-PickerView 4.1.9 (not served here): collects the picker's texts, colours
// and sizes (custom layout and container included) and builds the stand-in OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Keeps the library's default colours and sizes, but dialog starts true here. The library's
 * isDialog defaults to false, which shows the picker over the activity's content view instead of
 * in a dialog.
 */
public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public String titleText = "";
    public int titleBgColor = 0xFFF5F5F5;
    public int cancelColor = 0xFF057DFF;
    public int submitColor = 0xFF057DFF;
    public int dividerColor = 0xFFD5D5D5;
    public int textColorCenter = 0xFF2A2A2A;
    public int contentTextSize = 18;
    public int subCalSize = 17;
    public int titleSize = 18;
    public int textColorOut = 0xFFA8A8A8;
    public int bgColor = 0xFFFFFFFF;
    public int outSideColor;
    public float lineSpacingMultiplier = 1.6f;
    public boolean centerLabel;
    public boolean dialog = true;
    public boolean outSideCancelable = true;
    public int layoutRes;
    public CustomListener customListener;
    public ViewGroup decorView;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        contentTextSize = size;
        return this;
    }

    public OptionsPickerBuilder setSubCalSize(int size) {
        subCalSize = size;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int size) {
        titleSize = size;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int value) {
        textColorOut = value;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int value) {
        bgColor = value;
        return this;
    }

    public OptionsPickerBuilder setOutSideColor(int value) {
        outSideColor = value;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float value) {
        lineSpacingMultiplier = value;
        return this;
    }

    public OptionsPickerBuilder isCenterLabel(boolean value) {
        centerLabel = value;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean value) {
        dialog = value;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean value) {
        outSideCancelable = value;
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup value) {
        decorView = value;
        return this;
    }

    public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
        layoutRes = res;
        customListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
