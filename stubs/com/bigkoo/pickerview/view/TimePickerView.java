// Stand-in for Android-PickerView 4.1.9 (not served here): the builder's custom layout (handed to
// its CustomListener) with one NumberPicker wheel per chosen field (year, month, day, hours,
// minutes, seconds; tagged by those names) appended, limited to the range and set to the start
// date; shown in the builder's container, or in a dialog when there is none. returnData() reports
// the wheels' date to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Without a custom layout there is no title bar or cancel and submit buttons, unlike the library's
 * default time layout. A custom layout is stacked above the stub's wheels rather than containing
 * them, and selection is read only through returnData().
 */
public class TimePickerView {
    private static final String[] TAGS = {"year", "month", "day", "hours", "minutes", "seconds"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder options;
    private final View root;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private Dialog dialog;
    private OnDismissListener onDismissListener;
    private boolean keyBackCancelable = true;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        LinearLayout container = new LinearLayout(options.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(options.bgColor);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, container, false);
            container.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        }
        LinearLayout row = new LinearLayout(options.context);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(options.context);
            wheel.setTag(TAGS[i]);
            wheel.setWrapSelectorWheel(options.cyclic);
            final int index = i;
            // Appends the label to every displayed value whatever centerLabel says, whereas the
            // library with centre labels on draws each label once beside the selected item.
            wheel.setFormatter(value -> (index == 1 ? value + 1 : value) + options.labels[index]);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        container.addView(row);
        root = container;
        setRanges(date);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                wheels[i].setOnValueChangedListener((p, oldVal, newVal) -> setRanges(current()));
            }
        }
    }

    private Calendar current() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                if (i == 2) {
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    calendar.set(Calendar.DAY_OF_MONTH, Math.min(wheels[i].getValue(), max));
                } else {
                    calendar.set(FIELDS[i], wheels[i].getValue());
                }
            }
        }
        return calendar;
    }

    /** Limits each wheel to the range (and the month's days) around the given date and selects it. */
    private void setRanges(Calendar date) {
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        if (start != null && date.before(start)) {
            date = (Calendar) start.clone();
        }
        if (end != null && date.after(end)) {
            date = (Calendar) end.clone();
        }
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = date.getActualMinimum(field);
            int max = date.getActualMaximum(field);
            if (i == 0) {
                min = start != null ? start.get(field) : 1900;
                max = end != null ? end.get(field) : 2100;
            } else {
                if (atStart) {
                    min = start.get(field);
                }
                if (atEnd) {
                    max = end.get(field);
                }
            }
            int value = date.get(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                wheel.setMinValue(min);
                wheel.setMaxValue(max);
                wheel.setValue(value);
            }
        }
    }

    /**
     * Opens a dialog whenever dialog is on or no container is set. The library, with dialog off
     * and no container, attaches the picker to the activity's content view instead.
     */
    public void show() {
        if (options.decorView != null && !options.dialog) {
            if (root.getParent() == null) {
                options.decorView.addView(root);
            }
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(options.context);
            dialog.setCancelable(keyBackCancelable);
            dialog.setCanceledOnTouchOutside(options.outSideCancelable);
            dialog.setContentView(root);
            dialog.setOnDismissListener(d -> {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(this);
                }
            });
        }
        dialog.show();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
    }

    public void returnData() {
        if (options.listener != null) {
            Date date = current().getTime();
            options.listener.onTimeSelect(date, root);
        }
    }
}
