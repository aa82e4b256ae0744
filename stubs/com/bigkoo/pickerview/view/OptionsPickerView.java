// Stand-in for Android-PickerView 4.1.9 (not served here): a dialog with a title bar (cancel,
// title, submit) over three linked NumberPicker wheels; changing a wheel refills the ones below it.
// Submit reports the three positions to the listener. Wheels and buttons are tagged "options1",
// "options2", "options3", "cancel" and "submit". Items show their toString(). With a custom layout
// (given to its CustomListener) that layout stands instead of the bar; with a container and no
// dialog, show() puts the picker in the container. returnData() reports the wheels' positions.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Collections;
import java.util.List;

/**
 * Uses plain NumberPicker wheels. It never applies the builder's divider and text colours, outside
 * colour, content text size, line spacing or centre-label flag, unlike the library, whose own
 * wheel views are styled with them.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final Dialog dialog;
    private final View root;
    private OnDismissListener onDismissListener;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        dialog = new Dialog(options.context);
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        });
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);
        this.root = root;
        LinearLayout bar = new LinearLayout(options.context);
        bar.setBackgroundColor(options.titleBgColor);
        TextView cancel = barButton("cancel", android.R.string.cancel, options.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(options.context);
        title.setText(options.titleText);
        title.setTextSize(options.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = barButton("submit", android.R.string.ok, options.submitColor);
        // Dismisses before reporting, whereas the library's submit click calls returnData() first
        // and dismiss() after it.
        submit.setOnClickListener(v -> {
            dismiss();
            if (options.listener != null) {
                options.listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), v);
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        // Inflates whenever a layout id is set, even with no CustomListener, and puts its own
        // wheels below the layout. The library inflates the custom layout only when a
        // CustomListener is given and uses it as the whole picker, so that layout must hold the
        // wheel views itself.
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, root, false);
            root.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            root.addView(bar);
        }
        LinearLayout wheels = new LinearLayout(options.context);
        wheel1 = wheel(wheels, "options1");
        wheel2 = wheel(wheels, "options2");
        wheel3 = wheel(wheels, "options3");
        root.addView(wheels);
        wheel1.setOnValueChangedListener((p, oldVal, newVal) -> fillBelow1());
        wheel2.setOnValueChangedListener((p, oldVal, newVal) -> fillBelow2());
        // With dialog off and no container, the root still goes into the dialog and show() opens
        // it. The library would instead attach the picker to the activity's content view.
        if (options.decorView == null || options.dialog) {
            dialog.setCancelable(options.outSideCancelable);
            dialog.setContentView(root);
        }
    }

    private TextView barButton(String tag, int text, int color) {
        TextView button = new TextView(options.context);
        button.setTag(tag);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(options.subCalSize);
        button.setPadding(24, 24, 24, 24);
        return button;
    }

    private NumberPicker wheel(LinearLayout parent, String tag) {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setTag(tag);
        picker.setWrapSelectorWheel(false);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        items2 = options2Items;
        items3 = options3Items;
        fill(wheel1, items1);
        fillBelow1();
    }

    private void fillBelow1() {
        fill(wheel2, items2 != null && wheel1.getValue() < items2.size() ? items2.get(wheel1.getValue()) : null);
        fillBelow2();
    }

    private void fillBelow2() {
        List<List<T>> level = items3 != null && wheel1.getValue() < items3.size() ? items3.get(wheel1.getValue()) : null;
        fill(wheel3, level != null && wheel2.getValue() < level.size() ? level.get(wheel2.getValue()) : null);
    }

    private void fill(NumberPicker picker, List<T> items) {
        int count = items == null ? 0 : items.size();
        String[] names = new String[Math.max(count, 1)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
        picker.setVisibility(items == null ? View.GONE : View.VISIBLE);
    }

    public void setPicker(List<T> items) {
        setPicker(items, null, null);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setKeyBackCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void returnData() {
        if (options.listener != null) {
            options.listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), root);
        }
    }

    public void show() {
        if (options.decorView != null && !options.dialog) {
            if (root.getParent() == null) {
                options.decorView.addView(root);
            }
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
