/*
 * Binds date header rows in a multitype list, showing the day, year and month, weekday and a
 * select-all or unselect-all toggle for that date. Tapping the toggle on an unselected date first
 * asks the presenter to enter select mode. Only if it agrees is the date marked selected and its
 * timestamp passed to the listener. Deselecting needs no presenter call. A partial rebind with
 * payload 1 rewrites only the toggle text, so the date text is not redrawn.
 */
package com.soldelix.appcommon.ui.clear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.EditDateItem;
import com.soldelix.tonot.common.utils.DateUtils2;

import app.base.display.AppUtils;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import me.drakeet.multitype.ItemViewBinder;

import java.util.Calendar;
import java.util.List;

public class EditDateAdapter extends ItemViewBinder<EditDateItem, EditDateAdapter.DateViewHolder> {

    private QuickClearPresenter presenter;
    private DateSelectListener listener;

    public EditDateAdapter(QuickClearPresenter presenter, DateSelectListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    protected DateViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new DateViewHolder(inflater.inflate(LayoutResources.item_edit_date, parent, false));
    }

    @Override
    protected void onBindViewHolder(DateViewHolder holder, EditDateItem item) {
        Context context = holder.itemView.getContext();
        // A new Calendar in the default time zone for each bind; MONTH is zero-based, hence the +1
        // below, so a timestamp on 5 March shows day 5 and month 3.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTimeStamp());

        holder.dayText.setText(context.getString(StringRes.str_section_day_formatter, calendar.get(Calendar.DAY_OF_MONTH)));
        holder.yearMonthText.setText(context.getString(StringRes.str_section_year_month_formater, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        holder.weekText.setText(AppUtils.getString2(DateUtils2.getWeekResId(calendar)));
        // A selected date offers "unselect all", an unselected one "select all".
        holder.chooseText.setText(item.isSelected() ? StringRes.edit_un_select_all : StringRes.edit_select_all);
    }

    @Override
    protected void onBindViewHolder(DateViewHolder holder, EditDateItem item, List<Object> payloads) {
        // With no payloads this is a full rebind, which super handles by binding the whole row.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        } else {
            for (Object o : payloads) {
                // Non-Integer payloads, and integers other than 1, are ignored.
                if (o instanceof Integer) {
                    int action = (int) o;
                    // payload 1 only refreshes the select-all text
                    if (action == 1) {
                        holder.chooseText.setText(item.isSelected() ? StringRes.edit_un_select_all : StringRes.edit_select_all);
                    }
                }
            }
        }
    }

    public interface DateSelectListener {
        void onSelect(long timestamp);

        void onDeselect(long timestamp);
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView dayText;
        private TextView yearMonthText;
        private TextView weekText;
        private TextView chooseText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(IdResources.tv_day);
            yearMonthText = itemView.findViewById(IdResources.tv_year_and_month);
            weekText = itemView.findViewById(IdResources.tv_week);
            chooseText = itemView.findViewById(IdResources.choose);

            chooseText.setOnClickListener(this::onChooseClick);
        }

        public void onChooseClick(View view) {
            // The position is NO_POSITION while the row is being removed or is not yet laid out;
            // such a tap is dropped.
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // The position indexes the adapter's whole mixed item list, and this cast holds
            // because this holder was bound to an EditDateItem at that position.
            EditDateItem item = (EditDateItem) getAdapter().getItems().get(position);
            if (!item.isSelected()) {
                // If the presenter refuses select mode, the text, listener and flag all stay
                // unchanged because of the early return below.
                if (presenter.setSelectMode(true)) {
                    chooseText.setText(StringRes.edit_un_select_all);
                    listener.onSelect(item.getTimeStamp());
                } else {
                    return;
                }
            } else {
                chooseText.setText(StringRes.edit_select_all);
                listener.onDeselect(item.getTimeStamp());
            }

            // The flag is flipped only after the text and listener are updated, and only on paths
            // that did not return early.
            item.setSelected(!item.isSelected());
        }
    }
}
