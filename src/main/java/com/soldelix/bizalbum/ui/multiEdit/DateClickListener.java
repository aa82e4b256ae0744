/*
 * Click handler for a date row built by refreshPageView; it keeps the row's element and hands it
 * to onClickDate, which opens the date dialog and renders the chosen value.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import android.view.View;

import com.app.album.data.ProgressInfo;

final class DateClickListener implements View.OnClickListener {
    final ProgressInfo element;
    final MultiEditActivity activity;

    @Override
    public final void onClick(View view) {
        MultiEditActivity mEditActivity = activity;
        ProgressInfo info = element;
        mEditActivity.onClickDate(info);
    }

    DateClickListener(ProgressInfo element, MultiEditActivity activity) {
        this.element = element;
        this.activity = activity;
    }
}
