/*
 * Click handler for the rows of codes 106, 108 and 109 built by refreshPageView. It passes the
 * row's element to onClickZodiacAge, which opens the text input dialog and renders the result.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import android.view.View;

import com.app.album.data.ProgressInfo;

final class ZodiacClickListener implements View.OnClickListener {
    final ProgressInfo element;
    final MultiEditActivity activity;

    @Override
    public final void onClick(View view) {
        MultiEditActivity mEditActivity = activity;
        ProgressInfo info = element;
        mEditActivity.onClickZodiacAge(info);
    }

    ZodiacClickListener(ProgressInfo element, MultiEditActivity activity) {
        this.element = element;
        this.activity = activity;
    }
}
