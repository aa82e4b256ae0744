/*
 * Shows a bottom-anchored dialog for choosing a publish time range from seven preset rows, where
 * row 6 opens an embedded pane with start and end date wheels. The constructor seeds the
 * highlighted row and the startDate and endDate fields. onCreate builds the list, the two pickers
 * and the button handlers, and the pickers write back into those same date fields. Done reports a
 * row index and the dates to DateSelectListener, either from the list or, in the pane, as 6 after
 * checking the order of the dates. The static getDateFromType turns an index and dates into
 * display text.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizparent.model.QuickDialogItem;
import com.soldelix.bizparent.ui.quick.QuickPublishDialogAdapter;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.util.ToastHelper;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import app.res3.ColorRes;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.res3.StyleRes;
import app.base.display.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuickPublishDialog extends Dialog {

    private QuickPublishDialog.DateSelectListener dateSelectListener;

    /**
     * Row index highlighted when the list opens; onCreate uses it to index the seven-entry adapter
     * data, so it must lie in 0..6.
     */
    private int selectedIndex;
    /**
     * Range reported to the listener: starts as the constructor's values, possibly null, and each
     * picker's select callback overwrites one of them.
     */
    private Date startDate, endDate;
    /**
     * Start and end wheels; the pane's done handler pulls their current dates through returnData.
     */
    private TimePickerView pvTime;
    private TimePickerView pvEndTime;
    private LinearLayout dateLayout;
    private RecyclerView recyclerView;
    private FrameLayout endDateLayout;
    private FrameLayout startDateLayout;
    private TextView tvCancel, doneButton, tvPersonTitle;

    /**
     * Row labels in index order; a row's position is its type, matching the switch in
     * getDateFromType and the special handling of index 6.
     */
    private String[] optionDate = new String[]{
            AppUtils.getString2(StringIds.quick_publish_nom),
            AppUtils.getString2(StringIds.smart_publish_time_to_day),
            AppUtils.getString2(StringIds.smart_album_header_last_day),
            AppUtils.getString2(StringIds.smart_album_header_week),
            AppUtils.getString2(StringIds.smart_album_header_month),
            AppUtils.getString2(StringIds.smart_album_header_lastday),
            AppUtils.getString2(StringIds.quick_publish_custom),
    };

    /**
     * Null dates are allowed; then the custom row opens without a range subtitle.
     */
    public QuickPublishDialog(Context context, int selectedIndex, DateSelectListener dateSelectListener, Date startDate, Date endDate) {
        super(context, StyleRes.CommonDialog);
        this.selectedIndex = selectedIndex;
        this.startDate = startDate;
        this.endDate = endDate;
        this.dateSelectListener = dateSelectListener;
    }

    /**
     * Maps a type index to display text. Indexes 0 to 5 return fixed strings, and index 0 uses a
     * different string from the list's first row. Index 6 returns start and end joined by a dash:
     * with isCustom through DateUtils2.formatDate on the millisecond times, otherwise with a
     * two-digit month and day pattern in the China locale. Index 6 with either date null, or any
     * index outside 0..6, returns the empty string.
     */
    public static String getDateFromType(int index, Date startDate, Date endDate, boolean isCustom) {
        String CustomDate = "";
        switch (index) {
            case 0:
                CustomDate = AppUtils.getString2(StringIds.quick_publish_all_date);
                break;
            case 1:
                CustomDate = AppUtils.getString2(StringIds.smart_publish_time_to_day);
                break;
            case 2:
                CustomDate = AppUtils.getString2(StringIds.smart_album_header_last_day);
                break;
            case 3:
                CustomDate = AppUtils.getString2(StringIds.smart_album_header_week);
                break;
            case 4:
                CustomDate = AppUtils.getString2(StringIds.smart_album_header_month);
                break;
            case 5:
                CustomDate = AppUtils.getString2(StringIds.smart_album_header_lastday);
                break;
            case 6:
                if (startDate != null && endDate != null) {
                    if (isCustom) {
                        String startTime = DateUtils2.formatDate(startDate.getTime());
                        String endTime = DateUtils2.formatDate(endDate.getTime());
                        CustomDate = startTime + "-" + endTime;
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                        String startTime = sdf.format(startDate);
                        String endTime = sdf.format(endDate);
                        CustomDate = startTime + "-" + endTime;
                    }
                }
                break;
        }
        return CustomDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.quick_publish_dialog);
        Window window = getWindow();
        // Full width and content height, pinned to the bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dateLayout = findViewById(IdRes.ll_date);
        endDateLayout = findViewById(IdRes.fl_end);
        startDateLayout = findViewById(IdRes.fl_start);
        recyclerView = findViewById(IdRes.rv);
        doneButton = findViewById(IdRes.tv_done);
        tvCancel = findViewById(IdRes.tv_right);
        tvPersonTitle = findViewById(IdRes.tv_person_title);

        List<QuickDialogItem> list = new ArrayList<>();
        for (int i = 0; i < optionDate.length; i++) {
            QuickDialogItem item = new QuickDialogItem();
            item.setType(i);
            item.setName(optionDate[i]);
            // Only when the dialog opens on row 6 with both dates known does that row show the
            // existing range as a subtitle through quick_publish_time.
            if(i == selectedIndex && i == 6 && startDate != null && endDate != null) {
                item.setDate(AppUtils.getFormattedString(StringIds.quick_publish_time, DateUtils2.formatDate(startDate.getTime()), DateUtils2.formatDate(endDate.getTime())));
            }
            list.add(item);
        }

        // Cancel has two roles, chosen by which pane is visible: on the list it closes the dialog;
        // on the date pane it returns to the list and restores the cancel and title texts without
        // touching the dates.
        tvCancel.setOnClickListener(v -> {
            if(recyclerView.getVisibility() == View.VISIBLE) {
                dismiss();
            } else{
                recyclerView.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.GONE);
                tvCancel.setText(StringIds.str_cancel);
                tvPersonTitle.setText(StringIds.quick_publish_select_date);
            }
        });

        QuickPublishDialogAdapter adapter = new QuickPublishDialogAdapter(list);
        // Done also depends on the visible pane: on the list it reports the adapter's selected row
        // type with the current dates and closes.
        doneButton.setOnClickListener(v -> {
            if(recyclerView.getVisibility() == View.VISIBLE) {
                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(adapter.getSelectedItem().getType(), startDate, endDate);
                }
                dismiss();
            } else{
                // returnData pushes each wheel's current date through its select callback, so
                // startDate and endDate hold the wheels' values before the check below.
                pvTime.returnData();
                pvEndTime.returnData();
                if (startDate != null && endDate != null) {
                    // Equal dates pass; a start later than the end shows a toast and keeps the
                    // pane open for correction.
                    if (startDate.getTime() > endDate.getTime()) {
                        ToastHelper.getInstance().show(getContext(), StringIds.quick_publish_time_start);
                        return;
                    }
                    if (dateSelectListener != null) {
                        // The pane always reports type 6, whatever row the adapter has selected.
                        dateSelectListener.onDateSelected(6, startDate, endDate);
                    }
                    // If either date is still null here, the dialog stays open without reporting.
                    dismiss();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Highlights the initial row; an index outside the seven rows throws here.
        adapter.setSelectedItem(adapter.getData().get(selectedIndex));

        // Row 6 does not become the selected item in this listener; it swaps the list for the date
        // pane and relabels cancel as back. Any other row only moves the selection, and the choice
        // is reported when done is tapped.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (position == 6) {
                tvCancel.setText(StringIds.quick_publish_back);
                tvPersonTitle.setText(StringIds.quick_publish_custom_date);
                recyclerView.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
            } else {
                adapter.setSelectedItem(adapter.getData().get(position));
            }
        });

        // Earliest selectable day for both pickers, given as year, zero-based month and day; the
        // latest is the moment the dialog is created.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(2009, 0, 1);

        // The end picker's callback writes endDate; it fires when returnData is called in the done
        // handler.
        TimePickerBuilder endBuilder = new TimePickerBuilder(getContext(), (date, v) -> endDate = date);
        // Wheel flags in the library's order year, month, day, hour, minute, second: only the date
        // wheels show, matching the three labels set below.
        boolean[] type = new boolean[]{true, true, true, false, false, false};
        endBuilder.setType(type);
        endBuilder.isCyclic(false);
        endBuilder.setContentTextSize(14);
        endBuilder.setSubCalSize(14);
        endBuilder.setOutSideCancelable(false);
        endBuilder.setLayoutRes(LayoutRes.pickerview_custom_time, v -> {});
        endBuilder.setTextColorCenter(AppUtils.getColor(ColorRes.color_ff333333));
        endBuilder.setTextColorOut(AppUtils.getColor(ColorRes.color_ffd9d9d9));
        endBuilder.setBgColor(AppUtils.getColor(ColorRes.white));
        // The range ends at now, so future days can't be chosen, and the wheel opens on today
        // rather than on the dates passed to the constructor.
        endBuilder.setRangDate(startCalendar, Calendar.getInstance());
        endBuilder.setDate(Calendar.getInstance());
        endBuilder.setLineSpacingMultiplier(2f);
        String str = AppUtils.getString2(StringIds.smart_year);
        String str1 = AppUtils.getString2(StringIds.smart_month);
        String str2 = AppUtils.getString2(StringIds.smart_day);
        endBuilder.setLabel(str, str1, str2, "", "", "");
        endBuilder.isCenterLabel(false);
        // With isDialog false and a decor view, the picker is laid into endDateLayout inside this
        // dialog instead of its own window; show attaches it there.
        endBuilder.isDialog(false);
        endBuilder.setDecorView(endDateLayout);
        pvEndTime = endBuilder.build();
        pvEndTime.show();


        // Same configuration as the end picker, but its callback writes startDate and it sits in
        // startDateLayout.
        TimePickerBuilder startBuilder = new TimePickerBuilder(getContext(), (date, v1) -> startDate = date);
        boolean[] type1 = new boolean[]{true, true, true, false, false, false};
        startBuilder.setType(type1);
        startBuilder.isCyclic(false);
        startBuilder.setContentTextSize(14);
        startBuilder.setSubCalSize(14);
        startBuilder.setOutSideCancelable(false);
        startBuilder.setLayoutRes(LayoutRes.pickerview_custom_time, v -> {});
        startBuilder.setTextColorCenter(AppUtils.getColor(ColorRes.color_ff333333));
        startBuilder.setTextColorOut(AppUtils.getColor(ColorRes.color_ffd9d9d9));
        startBuilder.setBgColor(AppUtils.getColor(ColorRes.white));
        startBuilder.setRangDate(startCalendar, Calendar.getInstance());
        startBuilder.setDate(Calendar.getInstance());
        startBuilder.setLineSpacingMultiplier(2f);
        String str3 = AppUtils.getString2(StringIds.smart_year);
        String str4 = AppUtils.getString2(StringIds.smart_month);
        String str5 = AppUtils.getString2(StringIds.smart_day);
        startBuilder.setLabel(str3, str4, str5, "", "", "");
        startBuilder.isCenterLabel(false);
        startBuilder.isDialog(false);
        startBuilder.setDecorView(startDateLayout);
        pvTime = startBuilder.build();
        pvTime.show();

    }

    /**
     * Receives the chosen type, 0 to 6 in optionDate order, with the dates held when done was
     * tapped; for presets these are passed through unchanged and may be null.
     */
    public interface DateSelectListener {
        void onDateSelected(int type, Date startDate, Date endDate);
    }

}
