/*
 * Editable description box with a panel of clear, apply and copy buttons. initViews only looks up
 * views, and all listeners come from bindContent, which a list binder calls for each item.
 * bindContent keeps its TextWatcher in the view tag so the next bind can remove it before
 * installing a new one. Focus drives the look: focused means expanded panel, dark text and
 * keyboard, unfocused means collapsed and gray. Text changes, the 3000-character mark, clear and
 * apply are reported to the EditListener.
 */
package com.soldelix.tonot.uibase.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.base.display.AppUtils;
import app.common.ui.res.ColorResources;
import app.res3.DrawableIds;
import app.resource.ids.IdIds;
import app.common.ui.res.LayoutIds;
import app.drawable.ids.StringResources;

import com.soldelix.tonot.uibase.helper.TextHelper;
import com.soldelix.tonot.uibase.util.ToastHelper;

public class EditLayout extends FrameLayout {
    /**
     * Kept for the soft keyboard, toasts and clipboard calls made from the listeners.
     */
    private Context context;
    private SupEditText editText;
    private FrameLayout clearButton;
    private FrameLayout applyButton;
    private FrameLayout copyButton;
    private LinearLayout editPanel;
    private FrameLayout editBackground;
    private EditListener listener;
    /**
     * Touch-down point, compared on ACTION_UP to tell a tap from a drag.
     */
    private float touchDownX;
    private float touchDownY;

    public interface EditListener {
        void onFocusTouch();

        void onTextChange(String value);

        void onMaxLength();

        void onClear();

        void onApply();
    }


    public EditLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * Only sets text and leaves listeners as bound; a null content goes through setText(""), which
     * fires any watcher left by bindContent and reports "".
     */
    public void setContent(String content) {
        if (content != null) {
            TextHelper.setText(editText, content);
        } else {
            editText.setText("");
        }
    }

    public void setOnEditListener(EditListener listener) {
        this.listener = listener;
    }

    public EditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.layout_edit, this);
        this.context = context;
        editText = findViewById(IdIds.et_desc);
        clearButton = findViewById(IdIds.fl_clear);
        applyButton = findViewById(IdIds.fl_apply);
        copyButton = findViewById(IdIds.fl_copy);
        editPanel = findViewById(IdIds.ll_edit);
        editBackground = findViewById(IdIds.fl_edit);

    }

    public EditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    //pos:item项页面位置 position:当前item页面位置 content:简介
    @SuppressLint("ClickableViewAccessibility")
    public void bindContent(int pos, int position, String content) {
        // pos is the item's own position and position the currently active one. On focus the panel
        // shows, text turns dark, bottom padding grows from 12dp to 40dp and the soft keyboard
        // opens; losing focus reverses each of these.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                editPanel.setVisibility(VISIBLE);
                editBackground.setBackgroundResource(DrawableIds.bg_dddddd_stroke_5_shadow);
                editText.setTextColor(AppUtils.getColor(ColorResources.color_ff222222));
                editText.setPadding(AppUtils.dp2px(14.0F), AppUtils.dp2px(12.0F), AppUtils.dp2px(14.0F), AppUtils.dp2px(40.0F));
                AppUtils.showSoftKeyboard(context, editText);
            } else {
                editText.setPadding(AppUtils.dp2px(14.0F), AppUtils.dp2px(12.0F), AppUtils.dp2px(14.0F), AppUtils.dp2px(12.0F));
                editBackground.setBackgroundResource(DrawableIds.bg_eeeeee_stroke_5);
                editPanel.setVisibility(GONE);
                editText.setTextColor(AppUtils.getColor(ColorResources.color_ff999999));
            }
        });
        // Removing the previous bind's watcher before setting the content keeps the content set
        // below from firing any watcher, since the new one is added only afterwards.
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener(((TextWatcher) editText.getTag()));
        }
        if (content != null) {
            TextHelper.setText(editText, content);
            // Only the item whose pos equals position takes focus, which then triggers the
            // expanded state through the focus listener. Other items are just colored gray.
            if (position == pos) {
                editText.setFocusable(true);
                editText.requestFocus();
                editText.setTextColor(AppUtils.getColor(ColorResources.color_ff222222));
            } else {
                editText.setTextColor(AppUtils.getColor(ColorResources.color_ff999999));
            }
        } else {
            editText.setText("");
        }

        // On ACTION_UP, movement under the touch slop on both axes counts as a tap. Example with
        // slop 24: down (100,50) and up (110,60) is a tap; up (100,90) clears focus. Returning
        // false lets the EditText still handle the event itself.
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                touchDownY = event.getY();
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                if ((Math.abs(event.getX() - touchDownX) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop() &&
                        Math.abs(event.getY() - touchDownY) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop())) {
                    if (!editText.isFocusable()) {
                        editText.setFocusable(true);
                        editText.requestFocus();
                    }
                    if (listener != null) {
                        listener.onFocusTouch();
                    }
                } else {
                    editText.clearFocus();
                }
            }
            return false;
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {// 文字变化后
                // Non-empty text is reported in full. At 3000 characters or more, every further
                // change also calls onMaxLength and shows a toast; the text itself is not
                // shortened here.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    if (EditLayout.this.listener != null) {
                        EditLayout.this.listener.onTextChange(editText.getText().toString());
                    }
                    if (editText.getText().toString().length() >= 3000) {
                        if (EditLayout.this.listener != null) {
                            EditLayout.this.listener.onMaxLength();
                        }
                        ToastHelper.getInstance().show(context, StringResources.max_content);
                    }
                } else {
                    if (EditLayout.this.listener != null) {
                        EditLayout.this.listener.onTextChange("");
                    }
                }
            }
        };

        editText.addTextChangedListener(textWatcher);
        // The tag is what the next bindContent call uses to find and remove this watcher.
        editText.setTag(textWatcher);

        copyButton.setOnClickListener(v -> {
            // The toast appears only when copyToClipboard returns true.
            if (TextHelper.copyToClipboard(editText.getText().toString(), context)) {
                ToastHelper.getInstance().show(context, StringResources.edit_copy_tip);
            }
        });

        // Clear and apply only notify the listener; neither changes the text here.
        clearButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClear();
            }
        });
        applyButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onApply();
            }
        });
    }
}
