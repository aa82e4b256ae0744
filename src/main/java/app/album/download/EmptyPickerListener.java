/*
 * No-op picker layout callback: the custom wheel layout it accompanies gets no extra view setup.
 */
package app.album.download;

import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;

final class EmptyPickerListener implements CustomListener {
    public static final EmptyPickerListener INSTANCE = new EmptyPickerListener();

    @Override
    public final void customLayout(View view) {
    }
}
