/*
 * Click handler for a text row built by refreshPageView; it keeps the row's element and passes it
 * to onEdit, which opens the text dialog and renders the confirmed text.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import android.view.View;

import com.app.album.data.ProgressInfo;

final class EditClickListener implements View.OnClickListener {
    final ProgressInfo element;
    final MultiEditActivity activity;

    @Override
    public final void onClick(View view) {
        MultiEditActivity mEditActivity = activity;
        ProgressInfo info = element;
        mEditActivity.onEdit(info);
    }

    EditClickListener(ProgressInfo element, MultiEditActivity activity) {
        this.element = element;
        this.activity = activity;
    }
}
