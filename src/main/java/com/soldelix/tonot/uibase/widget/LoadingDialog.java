/*
 * Shows the shared loading layout in the LoadingDialog style; touches outside the window do not
 * dismiss it.
 */
package com.soldelix.tonot.uibase.widget;

import android.app.Dialog;
import android.content.Context;

import app.lib.base.res.LayoutIds;
import app.lib.base.res.StyleIds;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, StyleIds.LoadingDialog);
        setContentView(LayoutIds.layout_loading_content);
        setCanceledOnTouchOutside(false);
    }
}
