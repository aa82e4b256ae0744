/*
 * Binds each AlbumProgressItem into a row with its class, child and album names, its counts, and a
 * countdown to the item's end time. Each bound row gets a CountDownTimer that rewrites the time
 * text once a second. The timer is kept both on the holder, so a rebind cancels it, and in a map,
 * so clearTimers can cancel all of them. Taps on the make and commit areas report the row's
 * adapter position to the ItemActionListener.
 */
package com.soldelix.bizalbum.ui.albumprogress.adapter;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.modules.album.R;
import app.base.display.AppUtils;

import com.soldelix.bizalbum.model.AlbumProgressItem;

import me.drakeet.multitype.ItemViewBinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AlbumProgressAdapter extends ItemViewBinder<AlbumProgressItem, AlbumProgressAdapter.ViewHolder> {

    private final long dayMillis = 24 * 3600 * 1000;
    private final long hourMillis = 3600 * 1000;
    private final long minuteMillis = 60 * 1000;
    private final long secondMillis = 1000;

    private ItemActionListener listener;
    /**
     * Keyed by each holder's time TextView, so rebinding a holder replaces its entry, and the map
     * holds at most one timer per holder.
     */
    private HashMap<TextView, CountDownTimer> countDownTimers;

    public AlbumProgressAdapter(ItemActionListener listener) {
        this.listener = listener;
        this.countDownTimers = new HashMap();
    }

    /**
     * Cancelling stops further onTick writes. Clearing the map releases the views held as keys.
     */
    public final void clearTimers() {
        for (Map.Entry<TextView, CountDownTimer> entry : this.countDownTimers.entrySet()) {
            entry.getValue().cancel();
        }
        this.countDownTimers.clear();
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.item_album_progress, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, AlbumProgressItem albumProgressItem, List<Object> list) {
        // A bind with payloads is ignored, so a partial update leaves the row and its running
        // timer as they were. Only an empty payload list goes through the full bind below.
        if (list.isEmpty()) {
            super.onBindViewHolder(viewHolder, albumProgressItem, list);
        }
    }

    @Override
    protected void onBindViewHolder(final ViewHolder viewHolder, AlbumProgressItem albumProgressItem) {
        viewHolder.getClassName().setText(albumProgressItem.getClassName());
        viewHolder.getChildName().setText(albumProgressItem.getChildName());
        viewHolder.getChildName().setVisibility(0);
        viewHolder.getAlbumName().setText(albumProgressItem.getAlbumName());
        viewHolder.getCount().setText(AppUtils.getFormattedString(R.string.str_album_progress_count, Integer.valueOf(albumProgressItem.getCount())));
        viewHolder.getMakePro().setText(AppUtils.getFormattedString(R.string.str_album_progress_make, Integer.valueOf(albumProgressItem.getCounting())));
        viewHolder.getCommitPro().setText(AppUtils.getFormattedString(R.string.str_album_progress_commit, Integer.valueOf(albumProgressItem.getCommitted())));
        // Holders are recycled, so the previous item's timer is cancelled first. Without this it
        // would keep writing the old item's time into this row.
        if (viewHolder.getCountDownTimer() != null) {
            CountDownTimer countDownTimer = viewHolder.getCountDownTimer();
            countDownTimer.cancel();
        }
        // This value is the time left at bind in milliseconds, not an absolute time. For example,
        // an end time 90,000 ms after now gives 90,000, and a timer is started.
        final long endTime = albumProgressItem.getEndTime() - System.currentTimeMillis();
        if (endTime > 0) {
            CountDownTimer countDownTimer2 = new CountDownTimer(endTime, this.secondMillis) {
                // On finish the text stays as the last tick left it and does not switch to the
                // nothing string.
                @Override
                public void onFinish() {
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining time into units. For example, 90,061,000 ms gives 1
                    // day, then 3,661,000 ms left gives 1 hour, then 61,000 ms gives 1 minute and
                    // 1 second, shown as 01, 01, 01 and 01.
                    long days = millisUntilFinished / AlbumProgressAdapter.this.dayMillis;
                    long hours = (millisUntilFinished - AlbumProgressAdapter.this.dayMillis * days) / AlbumProgressAdapter.this.hourMillis;
                    long minutes = (millisUntilFinished - AlbumProgressAdapter.this.dayMillis * days - AlbumProgressAdapter.this.hourMillis * hours) / AlbumProgressAdapter.this.minuteMillis;
                    long seconds = (millisUntilFinished - AlbumProgressAdapter.this.dayMillis * days - AlbumProgressAdapter.this.hourMillis * hours - AlbumProgressAdapter.this.minuteMillis * minutes) / AlbumProgressAdapter.this.secondMillis;
                    // two digits per unit
                    String dayText = days < 10 ? "0" + days : String.valueOf(days);
                    String hourText = hours < 10 ? "0" + hours : String.valueOf(hours);
                    String minuteText = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                    String secondText = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
                    // the format is chosen by the time left when the item was bound
                    if (endTime > AlbumProgressAdapter.this.dayMillis) {
                        viewHolder.getMakeTime().setText(AppUtils.getFormattedString(R.string.str_album_progress_time_day, dayText, hourText));
                    } else if (AlbumProgressAdapter.this.hourMillis + 1 > endTime || AlbumProgressAdapter.this.dayMillis < endTime) {
                        viewHolder.getMakeTime().setText(AppUtils.getFormattedString(R.string.str_album_progress_time_min, minuteText, secondText));
                    } else {
                        viewHolder.getMakeTime().setText(AppUtils.getFormattedString(R.string.str_album_progress_time_hour, hourText, minuteText));
                    }
                }
            };
            countDownTimer2.start();
            // Storing the timer on the holder lets the next bind cancel it, and storing it in the
            // map lets clearTimers reach it.
            viewHolder.setCountDownTimer(countDownTimer2);
            this.countDownTimers.put(viewHolder.getMakeTime(), viewHolder.getCountDownTimer());
            return;
        }
        // With no time left, no new timer starts, and the row shows the fixed nothing text.
        viewHolder.getMakeTime().setText(AppUtils.getString2(R.string.str_album_progress_time_nothing));
    }

    /**
     * Both methods receive the adapter position of the tapped row.
     */
    public interface ItemActionListener {

        void onCommitClick(int i);

        void onMakeClick(int i);
    }

    /**
     * An inner class, so its click handlers can reach the adapter's listener.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private TextView albumNameView;
        private TextView childNameView;
        private TextView classNameView;
        private TextView countView;
        private TextView makeProView;
        private TextView commitProView;
        private TextView makeTimeView;
        private LinearLayout clickMake;
        private LinearLayout clickCommit;
        private CountDownTimer countDownTimer;

        public final CountDownTimer getCountDownTimer() {
            return this.countDownTimer;
        }

        public final TextView getAlbumName() {
            return this.albumNameView;
        }

        public final TextView getChildName() {
            return this.childNameView;
        }

        public final TextView getClassName() {
            return this.classNameView;
        }

        public final TextView getCount() {
            return this.countView;
        }

        public final TextView getMakePro() {
            return this.makeProView;
        }

        public final TextView getMakeTime() {
            return this.makeTimeView;
        }

        public final TextView getCommitPro() {
            return this.commitProView;
        }

        public final void setCountDownTimer(CountDownTimer countDownTimer) {
            this.countDownTimer = countDownTimer;
        }

        public ViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.tv_child_name);
            this.childNameView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.tv_class_name);
            this.classNameView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.tv_album_name);
            this.albumNameView = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.tv_count);
            this.countView = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.tv_make_pro);
            this.makeProView = (TextView) findViewById5;
            View findViewById6 = view.findViewById(R.id.tv_commit_pro);
            this.commitProView = (TextView) findViewById6;
            View findViewById7 = view.findViewById(R.id.tv_make_time);
            this.makeTimeView = (TextView) findViewById7;
            View findViewById8 = view.findViewById(R.id.click_make);
            this.clickMake = (LinearLayout) findViewById8;
            View findViewById9 = view.findViewById(R.id.click_commit);
            this.clickCommit = (LinearLayout) findViewById9;
            this.clickMake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 when the holder has no current position, for
                    // example while it is being removed. The check keeps that index from reaching
                    // the listener.
                    if (getAdapterPosition() != -1) {
                        listener.onMakeClick(getAdapterPosition());
                    }
                }
            });
            this.clickCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != -1) {
                        listener.onCommitClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
