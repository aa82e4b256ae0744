package app.album.download;

import android.view.View;

import d.c.a.i.a_2;

/**
 * Stateless no-op. One shared instance serves every dialog.
 */
final class EmptyPickerListener implements a_2 {
    public static final EmptyPickerListener INSTANCE = new EmptyPickerListener();

    @Override
    public final void a(View view) {
    }
}
