/*
 * Bottom-anchored dialog that embeds a year-month-day wheel picker in its own layout and reports
 * the chosen date to a listener. The numeric type given to the constructor decides, in onCreate,
 * the title and the latest selectable date. The picker's select callback fills the shared
 * selectedDate field. The Done button makes the picker report its current position and then
 * forwards that field. The right button, Done and the picker's own dismissal all end by dismissing
 * this dialog.
 */
package app.album.download;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldelix.tonot.uibase.dialog.BaseDialog;

import app.res2.ColorIds;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.ResStyle;
import app.res2.StringResourceIds;
import app.base.display.AppUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;
import java.util.Date;

public final class DateSelectDialog extends BaseDialog {
    private final int dialogType;
    private final OnDateSelectListener listener;
    /**
     * Null until the picker's select callback first runs; written only by that callback and read
     * only by the Done handler.
     */
    private Date selectedDate;

    public interface OnDateSelectListener {
        /**
         * 日期选择回调
         *
         * @param date 日期
         */
        void onDateSelected(Date date);
    }

    /**
     * onSelectListener must be non-null, since the Done handler calls it directly; dialogType is
     * read only in onCreate.
     */
    public DateSelectDialog(Context context, int dialogType, OnDateSelectListener onSelectListener) {
        super(context, ResStyle.CommonDialog);
        this.dialogType = dialogType;
        listener = onSelectListener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.dialog_date_select);
        Window window = this.getWindow();
        // Without a window no views are bound, so the dialog closes at once and the listener is
        // never called.
        if (window == null) {
            dismiss();
        } else {
            // MATCH_PARENT width, WRAP_CONTENT height, and gravity 80 (Gravity.BOTTOM) anchors the
            // dialog to the screen bottom.
            window.setLayout(-1, -2);
            window.setGravity(80);
            TextView doneView = findViewById(ResId.tv_done);
            TextView rightView = findViewById(ResId.tv_right);
            FrameLayout dateLayout = findViewById(ResId.fl_date);
            TextView titleView = findViewById(ResId.tv_person_title);

            rightView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    DateSelectDialog.this.dismiss();
                }
            });
            // All three start at now; the start moves to 1 January 1970 (Calendar months are
            // zero-based), and the end stays at now unless a case below moves it.
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            Calendar selectedCalendar = Calendar.getInstance();
            startCalendar.set(1970, 0, 1);
            // Types 105 and 107 keep the end at today, so no future date is selectable. Types 110,
            // 111 and any other value extend it to 31 December five years ahead: if the dialog is
            // opened in year Y, the last date is 31 December of Y+5.
            switch (dialogType) {
                case 105:
                    break;
                case 107:
                    titleView.setText(StringResourceIds.str_select_birthday);
                    break;
                case 110:
                    titleView.setText(StringResourceIds.str_select_enrollment_date);
                    endCalendar.set(Calendar.getInstance().get(Calendar.YEAR) + 5, 11, 31);
                    break;
                case 111:
                    titleView.setText(StringResourceIds.str_select_graduation_date);
                    endCalendar.set(Calendar.getInstance().get(Calendar.YEAR) + 5, 11, 31);
                    break;
                default:
                    endCalendar.set(Calendar.getInstance().get(Calendar.YEAR)+5, 11, 31);
                    break;
            }
            TimePickerBuilder builder = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                @Override
                public final void onTimeSelect(Date date, View view) {
                    selectedDate = date;
                }
            });
            // Only the year, month and day wheels are shown, matching the three non-empty labels
            // set below.
            builder.setType(new boolean[]{true, true, true, false, false, false});
            builder.isCyclic(false);
            builder.setContentTextSize(16);
            builder.setSubCalSize(16);
            builder.setOutSideCancelable(false);
            builder.setLayoutRes(LayoutIds.pickerview_custom_time, EmptyPickerListener.INSTANCE);
            builder.setTitleBgColor(AppUtils.getColor(ColorIds.white));
            builder.setTextColorCenter(AppUtils.getColor(ColorIds.color_ff333333));
            builder.setTextColorOut(AppUtils.getColor(ColorIds.color_ffd9d9d9));
            builder.setBgColor(AppUtils.getColor(ColorIds.white));
            builder.setDividerColor(AppUtils.getColor(ColorIds.white));
            builder.setRangDate(startCalendar, endCalendar);
            builder.setDate(selectedCalendar);
            builder.setLineSpacingMultiplier(2.0F);
            builder.setLabel(AppUtils.getString2(StringResourceIds.smart_year), AppUtils.getString2(StringResourceIds.smart_month),
                    AppUtils.getString2(StringResourceIds.smart_day), "", "", "");
            builder.isCenterLabel(false);
            // Instead of a separate dialog, the picker is attached inside the fl_date frame via
            // setDecorView.
            builder.isDialog(false);
            builder.setDecorView(dateLayout);
            final TimePickerView pickerView = builder.build();
            // Dismissing the embedded picker also closes this dialog.
            pickerView.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
                @Override
                public final void onDismiss(Object o) {
                    dismiss();
                }
            });
            pickerView.setKeyBackCancelable(false);
            // The listener receives whatever selectedDate holds once pickerView.returnData() has run, and
            // then the dialog closes.
            doneView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    if (pickerView != null) {
                        pickerView.returnData();
                        listener.onDateSelected(selectedDate);
                    }
                    dismiss();
                }
            });
        }
    }

}
