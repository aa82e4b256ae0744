package app.album.download;

import android.view.View;

import d.c.a.i.a_2;

/**
 * Stateless singleton given with the custom options layout. Its click does nothing.
 */
final class NoOpClickListener implements a_2 {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void a(View view) {
    }
}
