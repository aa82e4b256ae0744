package app.album.download;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldelix.tonot.uibase.dialog.BaseDialog;

import app.res2.ColorIds;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.ResStyle;
import app.res2.StringResourceIds;
import app.album.ui.ZodiacHelper;
import app.base.display.AppUtils;

import d.c.a.g.a_2;
import d.c.a.i.c_2;
import d.c.a.i.e_2;
import d.c.a.k.b_2;

import g.l.h_2;

import java.util.ArrayList;

/**
 * Bottom dialog that lists ages, constellation names or animal names, chosen by mode, and passes
 * the picked string to the listener when done is tapped.
 */
public final class DateSelectDialog2 extends BaseDialog {
    private final DateSelectListener listener;
    private final int mode;
    private String selectedValue;

    public interface DateSelectListener {
        void onDateSelected(String value);
    }

    public DateSelectDialog2(Context context, int mode, DateSelectListener dateSelectListener) {
        super(context, ResStyle.CommonDialog);
        this.mode = mode;
        this.listener = dateSelectListener;
        // Changed only through setSelectedValue, so tapping done before any pick reports this
        // initial value.
        this.selectedValue = "";
    }

    /**
     * Static accessor that the done handler uses to reach the listener.
     */
    public static final DateSelectListener getListener(DateSelectDialog2 dialog) {
        return dialog.listener;
    }

    public final String getSelectedValue() {
        return this.selectedValue;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.dialog_date_select);
        Window window = getWindow();
        // Without a window there is nothing to lay out, so the dialog closes before any view
        // lookup.
        if (window == null) {
            dismiss();
            return;
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and 80 is Gravity.BOTTOM: full width,
        // content height, pinned to the bottom.
        window.setLayout(-1, -2);
        window.setGravity(80);
        TextView textView = (TextView) findViewById(ResId.tv_done);
        TextView textView2 = (TextView) findViewById(ResId.tv_right);
        FrameLayout frameLayout = (FrameLayout) findViewById(ResId.fl_date);
        TextView textView3 = (TextView) findViewById(ResId.tv_person_title);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DateSelectDialog2.this.dismiss();
            }
        });
        ArrayList<String> arrayList = new ArrayList<>();
        // Any other mode leaves the list empty and the title unset.
        switch (this.mode) {
            case 106:
                // Inclusive bound, so there are 31 entries and index i holds age i.
                for (int i = 0; i <= 30; i++) {
                    arrayList.add(AppUtils.getFormattedString(StringResourceIds.str_age, Integer.valueOf(i)));
                }
                textView3.setText(StringResourceIds.str_select_age);
                break;
            case 108:
                h_2.a(arrayList, ZodiacHelper.Companion.getConstellationNames());
                textView3.setText(StringResourceIds.str_select_zodiac);
                break;
            case 109:
                h_2.a(arrayList, ZodiacHelper.Companion.getAnimalNames());
                textView3.setText(StringResourceIds.str_select_chinese_zodiac);
                break;
        }
        a_2 pickerBuilder = new a_2(getContext(), new e_2() {
            @Override
            public final void a(int options1, int options2, int options3, View view) {
                // options1 indexes arrayList directly, so the list order must match the order
                // shown in the picker.
                DateSelectDialog2.this.setSelectedValue(arrayList.get(options1));
            }
        });
        pickerBuilder.c(16);
        pickerBuilder.f(16);
        pickerBuilder.c(false);
        pickerBuilder.a(LayoutIds.pickerview_custom_options, NoOpClickListener.INSTANCE);
        pickerBuilder.j(AppUtils.getColor(ColorIds.white));
        pickerBuilder.h(AppUtils.getColor(ColorIds.color_ff333333));
        pickerBuilder.i(AppUtils.getColor(ColorIds.color_ffd9d9d9));
        pickerBuilder.a(AppUtils.getColor(ColorIds.white));
        pickerBuilder.e(AppUtils.getColor(ColorIds.white));
        pickerBuilder.a(2.0f);
        pickerBuilder.a(false);
        pickerBuilder.b(false);
        pickerBuilder.a(frameLayout);
        b_2 optionsPicker = pickerBuilder.a();
        optionsPicker.a(arrayList);
        optionsPicker.a(new c_2() {
            @Override
            public final void a(Object o) {
                DateSelectDialog2.this.dismiss();
            }
        });
        optionsPicker.c(false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (optionsPicker != null) {
                    // The listener gets the value held after k() returns, and the dialog closes in
                    // both branches.
                    optionsPicker.k();
                    getListener(DateSelectDialog2.this).onDateSelected(DateSelectDialog2.this.getSelectedValue());
                }
                DateSelectDialog2.this.dismiss();
            }
        });
    }

    public final void setSelectedValue(String value) {
        this.selectedValue = value;
    }
}
