/*
 * Bottom-anchored dialog that lists theme items with their progress and reports the one the user
 * taps. The constructor sets the layout, sizes the window and wires the close button. It then
 * attaches a ThemeModeDialogAdapter whose inner listener dismisses the dialog and forwards the
 * selection to the listener passed in. setItems replaces the rows shown.
 */
package com.soldelix.bizalbum.ui.choosemode.theme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.ThemeModeItem;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.ResStyle;

import java.util.List;

public final class ThemeModeDialog extends Dialog {
    private ThemeModeDialogAdapter adapter;

    private final ThemeModeDialogAdapter.OnThemeSelectListener listener;

    public ThemeModeDialog(Context context, ThemeModeDialogAdapter.OnThemeSelectListener listener) {
        super(context, ResStyle.CommonDialog);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
        setContentView(LayoutIds.dialog_theme_mode);
        Window window = getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window takes the full screen width
            // and the height of its content.
            window.setLayout(-1, -2);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            // 80 is Gravity.BOTTOM, which pins the dialog to the bottom edge of the screen.
            window2.setGravity(80);
        }
        // The right-hand text view only closes the dialog; no selection is reported.
        findViewById(ResId.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ThemeModeDialog.this.dismiss();
            }
        });
        View findViewById = findViewById(ResId.recycler_view);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.recycler_view)");
        RecyclerView recyclerView = (RecyclerView) findViewById;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.adapter = new ThemeModeDialogAdapter(new ThemeModeDialogAdapter.OnThemeSelectListener() {
            @Override
            public void onThemeSelected(String theme, boolean isCard) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(theme, "theme");
                // Because of the dismiss here, the dialog is already closing when the outer
                // listener runs, for example ThemeModeFragment scrolling its list.
                ThemeModeDialog.this.dismiss();
                ThemeModeDialog.access$getListener$p(ThemeModeDialog.this).onThemeSelected(theme, isCard);
            }
        });
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Static accessor that the inner listener uses to reach the private listener field.
     */
    public static final ThemeModeDialogAdapter.OnThemeSelectListener access$getListener$p(ThemeModeDialog themeModeDialog) {
        return themeModeDialog.listener;
    }

    public final void setItems(List<ThemeModeItem> list) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(list, "list");
        // Clearing first makes each call replace the rows rather than add to them.
        this.adapter.clear();
        this.adapter.addItems(list);
        this.adapter.notifyDataSetChanged();
    }
}
