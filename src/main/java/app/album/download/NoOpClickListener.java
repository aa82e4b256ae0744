/*
 * Stateless singleton CustomListener that ignores the picker's custom layout view, leaving nothing
 * inside it wired.
 */
package app.album.download;

import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;

final class NoOpClickListener implements CustomListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void customLayout(View view) {
    }
}
