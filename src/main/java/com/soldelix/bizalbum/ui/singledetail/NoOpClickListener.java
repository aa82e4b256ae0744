/*
 * Shared stateless click listener that ignores every click, used as a single reusable instance.
 */
package com.soldelix.bizalbum.ui.singledetail;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void onClick(View v) {
    }
}
