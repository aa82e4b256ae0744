/*
 * Shows a date header row in a multitype RecyclerView list, displaying the item's timestamp as a
 * month/day line and a year line, plus a choose button. Tapping the button asks the presenter to
 * turn selection on before selecting, then tells the listener the timestamp, flips the item's
 * selected flag and updates the button label. A payload of 1 redraws only the button label.
 */
package com.soldelix.bizparent.ui.editlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;

import com.soldelix.bizparent.model.EditListDateItem;
import com.soldelix.bizparent.ui.editlist.EditListPresenter;

import me.drakeet.multitype.ItemViewBinder;

import java.util.Calendar;
import java.util.List;

public class EditListDateAdapter extends ItemViewBinder<EditListDateItem, EditListDateAdapter.DateViewHolder> {

    /**
     * Gates selecting: a date can only become selected when setSelectionActive(true) returns true.
     */
    private EditListPresenter presenter;
    private DateSelectListener listener;

    public interface DateSelectListener {
        void onDateSelected(long timestamp);

        void onDateDeselected(long timestamp);

    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView dayAndMonthText;
        private TextView yearText;
        private TextView chooseText;

        public DateViewHolder(View view) {
            super(view);
            dayAndMonthText = view.findViewById(IdRes.tv_day_and_month);
            yearText = view.findViewById(IdRes.tv_year);
            chooseText = view.findViewById(IdRes.choose);
            chooseText.setOnClickListener(this::onChooseClicked);
        }

        public void onChooseClicked(View view) {
            int pos = getAdapterPosition();
            // getAdapterPosition gives -1 when the holder is no longer tied to a list position;
            // returning avoids get(-1).
            if (pos == -1) {
                return;
            }
            // Assumes the entry at this position is an EditListDateItem, since this binder only
            // creates holders for that type.
            EditListDateItem item = (EditListDateItem) getAdapter().getItems().get(pos);
            if (!item.isSelected()) {
                // If the presenter refuses, the click ends with no callback and the flag
                // unchanged.
                if (presenter.setSelectionActive(true)) {
                    listener.onDateSelected(item.getTimeStamp());
                } else {
                    return;
                }
            } else {
                listener.onDateDeselected(item.getTimeStamp());
            }
            // The flag is flipped only after the listener has been called, for both selecting and
            // deselecting.
            item.setSelected(!item.isSelected());
            refreshSelectState(this, item);
        }
    }

    public EditListDateAdapter(EditListPresenter presenter, DateSelectListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    private void refreshSelectState(DateViewHolder holder, EditListDateItem item) {
        holder.chooseText.setText(item.isSelected() ?
                StringIds.edit_un_select_all : StringIds.edit_select_all);
    }

    // 创建 ViewHolder
    @Override
    protected DateViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(LayoutRes.item_edit_list_date, viewGroup, false);
        return new DateViewHolder(view);
    }

    // 绑定数据
    @Override
    protected void onBindViewHolder(DateViewHolder holder, EditListDateItem item) {
        Context context = holder.itemView.getContext();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTimeStamp());
        // Calendar.MONTH is zero-based, so a March timestamp gives 2, shown as 3.
        holder.dayAndMonthText.setText(context.getString(StringIds.edit_list_date_day_and_month,
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        holder.yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        refreshSelectState(holder, item);
    }

    // 按 payload 局部刷新，1 为选择状态
    @Override
    protected void onBindViewHolder(DateViewHolder holder, EditListDateItem item, List<Object> payloads) {
        // No payload means a full rebind through the base class.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        } else {
            for (Object payload : payloads) {
                // Non-Integer payloads and other Integer values are ignored.
                if (payload instanceof Integer) {
                    switch ((int) payload) {
                        case 1:
                            refreshSelectState(holder, item);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
