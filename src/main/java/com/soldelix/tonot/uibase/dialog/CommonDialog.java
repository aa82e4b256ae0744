/*
 * Configurable message dialog whose Builder copies its settings into a new instance. onCreate
 * reads those fields once to fill the dialog_common layout. The title, message and each button are
 * hidden when their text is null or empty. Button clicks only call the supplied listener and do
 * not dismiss the dialog. Only the optional close icon dismisses it directly.
 */
package com.soldelix.tonot.uibase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.display.AppUtils;
import com.soldelix.tonot.uibase.R;

public class CommonDialog extends Dialog {
    private CharSequence message;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private String title;
    /**
     * Applied only to the message view, and only when a message is shown.
     */
    private int gravity = Gravity.CENTER;
    /**
     * When false the close icon keeps whatever visibility the layout gives it and gets no click
     * handler.
     */
    private boolean showCloseButton = false;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_common);
        // Stretches the window to fill the screen both ways.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView close = (ImageView) findViewById(R.id.iv_close);
        if (showCloseButton) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener((v) -> dismiss());
        }

        TextView titleView = (TextView) findViewById(R.id.title);
        // TextUtils.isEmpty is true for both null and "", so either hides the title.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        // This local holds the message view and shadows the title field for the rest of the
        // method.
        TextView title = (TextView) findViewById(R.id.message);

        if (TextUtils.isEmpty(message)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(message);
            title.setGravity(gravity);
        }

        TextView positive = (TextView) findViewById(R.id.positive);

        // With text but a null listener, the button shows but a click does nothing and the dialog
        // stays open.
        if (TextUtils.isEmpty(positiveText)) {
            positive.setVisibility(View.GONE);
        } else {
            positive.setText(positiveText);
            positive.setOnClickListener((v) -> {
                if (positiveListener != null) {
                    // The listener gets this dialog and BUTTON_POSITIVE; it must call dismiss
                    // itself if the dialog should close.
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }

        TextView negative = (TextView) findViewById(R.id.negative);

        if (TextUtils.isEmpty(negativeText)) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(negativeText);
            negative.setOnClickListener((v) -> {
                if (negativeListener != null) {
                    // Same rule as the positive button, with BUTTON_NEGATIVE as the 'which'
                    // argument.
                    negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
    }

    /**
     * Collects settings that build copies into a fresh dialog. The same builder can produce
     * several dialogs with its current values.
     */
    public static final class Builder {
        private CharSequence message;
        private String positiveText;
        private String title;
        private String negativeText;
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private int gravity = Gravity.CENTER;
        private boolean showCloseButton = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            // The resource is resolved to a string at once, when the setter is called, not when
            // the dialog is shown.
            this.title = AppUtils.getString2(title);
            return this;
        }


        public Builder setMessage(int resId) {
            this.message = AppUtils.getString2(resId);
            return this;
        }

        /**
         * The button text comes from the resource id, and listener may be null.
         */
        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            this.positiveText = AppUtils.getString2(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            this.negativeText = AppUtils.getString2(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        /**
         * The fields are assigned before the dialog is shown, so onCreate sees them. Changing them
         * after the first show would not update views that were already filled.
         */
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.title = title;
            dialog.negativeListener = negativeListener;
            dialog.positiveListener = positiveListener;
            dialog.negativeText = negativeText;
            dialog.positiveText = positiveText;
            dialog.message = message;
            dialog.gravity = gravity;
            dialog.showCloseButton = showCloseButton;
            return dialog;
        }
    }
}
