/*
 * Binds the date header rows of a multi-type photo list. Each header shows the day, the year and
 * month, the weekday, and a select-all toggle. Tapping the toggle flips the item's selected flag
 * and tells the `DateSelectListener` to select or deselect every photo taken that day. A partial
 * refresh with payload 1 redraws only the toggle text from the item's current flag.
 */
package com.soldelix.bizgroup.ui.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.EditDateItem;

import app.base.display.AppUtils;
import app.res.IdResources;
import app.res.LayoutResources;
import app.drawable.ids.StringResources;

import com.soldelix.tonot.common.utils.DateUtils2;

import me.drakeet.multitype.ItemViewBinder;

import java.util.Calendar;
import java.util.List;

public class EditDateAdapter extends ItemViewBinder<EditDateItem, EditDateAdapter.DateViewHolder> {

    private DateSelectListener listener;
    /**
     * When true, the toggle is hidden. The activity passes its single-selection flag here.
     */
    private boolean hideChoose;

    public class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView dayView;
        private TextView yearMonthView;
        private TextView weekView;
        private TextView selectView;

        public DateViewHolder(View itemView) {
            super(itemView);
            dayView = itemView.findViewById(IdResources.tv_day);
            yearMonthView = itemView.findViewById(IdResources.tv_year_and_month);
            weekView = itemView.findViewById(IdResources.tv_week);
            selectView = itemView.findViewById(IdResources.choose);
            selectView.setOnClickListener(this::onChooseClick);
        }

        public void onChooseClick(View view) {
            int position = getAdapterPosition();
            // -1 means the holder has no adapter position (for example while it is being removed);
            // indexing the list with it would throw.
            if (position == -1) {
                return;
            }
            // This cast holds because this holder is only created for rows registered as
            // `EditDateItem`.
            EditDateItem editDateItem = (EditDateItem) EditDateAdapter.this.getAdapter().getItems().get(position);
            // The label switches to the opposite action, and the listener is called before the
            // flag flips on the last line. So the listener still sees the old state, and the flag
            // flips even if the listener declines the change.
            if (!editDateItem.isSelected()) {
                selectView.setText(StringResources.edit_un_select_all);
                listener.onDateSelected(editDateItem.getTimeStamp());
            } else {
                selectView.setText(StringResources.edit_select_all);
                listener.onDateDeselected(editDateItem.getTimeStamp());
            }
            editDateItem.setSelected(!editDateItem.isSelected());
        }
    }

    public EditDateAdapter(
            DateSelectListener listener, boolean hideChoose) {
        this.listener = listener;
        this.hideChoose = hideChoose;
    }

    @Override
    protected DateViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(LayoutResources.item_edit_date, viewGroup, false);
        return new DateViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(DateViewHolder holder, EditDateItem item) {
        Context context = holder.itemView.getContext();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTimeStamp());
        // `Calendar` is built in the device's default time zone, so the shown day follows local
        // time rather than UTC.
        holder.dayView.setText(context.getString(StringResources.str_section_day_formatter, calendar.get(Calendar.DATE)));
        holder.yearMonthView.setText(context.getString(StringResources.str_section_year_month_formater,
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        holder.weekView.setText(AppUtils.getString2(DateUtils2.getWeekResId(calendar)));
        holder.selectView.setText(item.isSelected() ? StringResources.edit_un_select_all : StringResources.edit_select_all);
        // The toggle is only ever made invisible, never restored. That stays consistent because
        // `hideChoose` is fixed for the adapter's lifetime. `INVISIBLE` keeps the toggle's space
        // in the layout.
        if (hideChoose) {
            holder.selectView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onBindViewHolder(DateViewHolder holder, EditDateItem item, List<Object> payloads) {
        // With no payload, the row does a full bind through the two-argument overload.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
            return;
        }

        for (Object o : payloads) {
            // Only the Integer payload 1 is handled here. Other payloads, such as the 2 the
            // activity sends to photo rows, are ignored.
            if (o instanceof Integer) {
                // 刷新选择条
                if (((Integer) o) == 1) {
                    holder.selectView.setText(item.isSelected() ? StringResources.edit_un_select_all : StringResources.edit_select_all);
                }
            }
        }
    }

    /**
     * Receives the header's timestamp; implementers match photos to it by calendar day.
     */
    public interface DateSelectListener {
        void onDateSelected(long timeStamp);

        void onDateDeselected(long timeStamp);
    }
}
