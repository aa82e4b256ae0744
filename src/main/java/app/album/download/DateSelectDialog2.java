/*
 * Shows a single-column wheel picker in a dialog pinned to the bottom of the screen, and fills the
 * picker from the mode passed in: ages, constellation names or animal names. The picker is built
 * inside the dialog's own frame. When asked for its data it writes the highlighted entry into
 * selectedValue, and the done button then hands that value to the DateSelectListener. The cancel
 * button, the done button, the back key and the picker's own dismissal all end in dismiss().
 */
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class DateSelectDialog2 extends BaseDialog {
    private final DateSelectListener listener;
    /**
     * Chooses the picker content in onCreate. Values other than 106, 108 and 109 leave the list
     * empty and keep the title text from the layout.
     */
    private final int mode;
    /**
     * Written only through setSelectedValue from the picker callback. It starts blank, and that
     * blank value is what the listener receives if no selection is reported before done.
     */
    private String selectedValue;

    public interface DateSelectListener {
        void onDateSelected(String value);
    }

    public DateSelectDialog2(Context context, int mode, DateSelectListener dateSelectListener) {
        super(context, ResStyle.CommonDialog);
        this.mode = mode;
        this.listener = dateSelectListener;
        this.selectedValue = "";
    }

    /**
     * Static accessor that the done button's click handler uses to reach the listener.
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
        // Without a window the dialog cannot be sized or placed, so it closes at once and no views
        // are wired.
        if (window == null) {
            dismiss();
            return;
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the screen width.
        // Gravity 80 is Gravity.BOTTOM, which pins it to the bottom edge.
        window.setLayout(-1, -2);
        window.setGravity(80);
        TextView textView = (TextView) findViewById(ResId.tv_done);
        TextView textView2 = (TextView) findViewById(ResId.tv_right);
        FrameLayout frameLayout = (FrameLayout) findViewById(ResId.fl_date);
        TextView textView3 = (TextView) findViewById(ResId.tv_person_title);
        // This button closes the dialog without calling the listener, so no value is delivered.
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DateSelectDialog2.this.dismiss();
            }
        });
        ArrayList<String> arrayList = new ArrayList<>();
        switch (this.mode) {
            case 106:
                // The inclusive bound gives 31 entries; for example, index 5 holds str_age
                // formatted with 5.
                for (int i = 0; i <= 30; i++) {
                    arrayList.add(AppUtils.getFormattedString(StringResourceIds.str_age, Integer.valueOf(i)));
                }
                textView3.setText(StringResourceIds.str_select_age);
                break;
            case 108:
                CollectionsKt.addAll(arrayList, ZodiacHelper.Companion.getConstellationNames());
                textView3.setText(StringResourceIds.str_select_zodiac);
                break;
            case 109:
                CollectionsKt.addAll(arrayList, ZodiacHelper.Companion.getAnimalNames());
                textView3.setText(StringResourceIds.str_select_chinese_zodiac);
                break;
        }
        // options1 is the row in the single column, so it indexes arrayList directly; the other
        // two indices are ignored.
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public final void onOptionsSelect(int options1, int options2, int options3, View view) {
                DateSelectDialog2.this.setSelectedValue(arrayList.get(options1));
            }
        });
        pickerBuilder.setContentTextSize(16);
        pickerBuilder.setSubCalSize(16);
        pickerBuilder.setOutSideCancelable(false);
        // The custom layout is paired with a listener that does nothing with its view, so this
        // setup wires no views inside that layout.
        pickerBuilder.setLayoutRes(LayoutIds.pickerview_custom_options, NoOpClickListener.INSTANCE);
        pickerBuilder.setTitleBgColor(AppUtils.getColor(ColorIds.white));
        pickerBuilder.setTextColorCenter(AppUtils.getColor(ColorIds.color_ff333333));
        pickerBuilder.setTextColorOut(AppUtils.getColor(ColorIds.color_ffd9d9d9));
        pickerBuilder.setBgColor(AppUtils.getColor(ColorIds.white));
        pickerBuilder.setOutSideColor(AppUtils.getColor(ColorIds.white));
        pickerBuilder.setLineSpacingMultiplier(2.0f);
        pickerBuilder.isCenterLabel(false);
        // With isDialog(false) and the decor view set to fl_date, the picker draws inside the
        // dialog's frame instead of its own window.
        pickerBuilder.isDialog(false);
        pickerBuilder.setDecorView(frameLayout);
        OptionsPickerView<String> optionsPicker = pickerBuilder.build();
        // The list is already filled by the switch above, so the wheel shows the mode's entries.
        optionsPicker.setPicker(arrayList);
        // Closing the picker also closes the dialog, which keeps the two in step.
        optionsPicker.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public final void onDismiss(Object o) {
                DateSelectDialog2.this.dismiss();
            }
        });
        // Since the picker ignores the back key, back presses are left to the dialog's
        // onBackPressed.
        optionsPicker.setKeyBackCancelable(false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (optionsPicker != null) {
                    // The listener gets the value held after returnData() returns, and the dialog closes in
                    // both branches.
                    optionsPicker.returnData();
                    getListener(DateSelectDialog2.this).onDateSelected(DateSelectDialog2.this.getSelectedValue());
                }
                DateSelectDialog2.this.dismiss();
            }
        });
    }

    /**
     * Called from the picker's select callback; the done handler reads the value back through
     * getSelectedValue.
     */
    public final void setSelectedValue(String value) {
        this.selectedValue = value;
    }
}
