/*
 * Shows a full-screen agreement dialog that cannot be cancelled and whose message holds two
 * tappable link ranges, each opening a help page in CommonWebViewActivity. Confirming stores the
 * "user_protocol" preference as true, dismisses the dialog, then calls the optional confirm
 * listener. Cancelling exits the app, so the two buttons are the only way out.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soldelix.appcommon.common.CommonWebViewActivity;
import com.soldelix.tonot.common.utils.SystemUtils;

import app.base.display.AppUtils;
import app.base.display.PrefUtils;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.res.ThemeResources;

public class ProtocolDialog extends Dialog {

    /**
     * Optional callback run after confirm; when null, confirm only saves the flag and dismisses.
     */
    private DialogInterface.OnClickListener clickListener;

    public ProtocolDialog(Context context) {
        super(context, ThemeResources.CommonDialog);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.dialog_protocol);
        // With both cancel paths off, back presses and outside taps do nothing, leaving only the
        // confirm and cancel buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        SpannableStringBuilder content = new SpannableStringBuilder(AppUtils.getString2(StringRes.protocol_dialog_message));
        // Ranges 104–110 and 111–117 are fixed character offsets into the localized string, and
        // each range gets a click, an underline and a colour span. If the text changes length the
        // links land on other characters, and an end past the string length makes setSpan throw.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Context context = widget.getContext();
                context.startActivity(CommonWebViewActivity.newUrlIntent(context, "https://help.example/#/help7-memory"));
            }
        }, 104, 110, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), 104, 110, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#1FD3E0")), 104, 110, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Context context = widget.getContext();
                context.startActivity(CommonWebViewActivity.newUrlIntent(context, "https://help.example/#/help8-memory"));
            }
        }, 111, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), 111, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#1FD3E0")), 111, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = findViewById(IdResources.message);
        // Without LinkMovementMethod the TextView never delivers taps to the ClickableSpans, so
        // the links would be inert.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(content);
        findViewById(IdResources.tv_confirm).setOnClickListener(v -> {
            // The flag is written before dismiss and the callback, so the listener already sees it
            // set.
            PrefUtils.putBoolean2("user_protocol", true);
            dismiss();

            if (null != clickListener) {
                // The listener gets a null dialog and a which value of 0, not this dialog.
                clickListener.onClick(null, 0);
            }
        });

        findViewById(IdResources.tv_cancel).setOnClickListener(v ->
                SystemUtils.exitApp());
    }
}
