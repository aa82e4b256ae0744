/*
 * Bottom-anchored text editor for one album element that combines typing with speech-to-text input
 * and hands the final text to a confirm listener. onCreate binds the views and wires Done to
 * SaveClickListener, which reads this dialog's relation info, edit text and listener through the
 * static accessors. bindRelationInfo fills the field from the element and then raises the
 * keyboard; it depends on onCreate having bound the views first. The speech callbacks share
 * lastContent, the text snapshot that recognised text is appended to.
 */
package app.album.download;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soldelix.bizalbum.widget.AlbumEditText;
import com.soldelix.tonot.uibase.dialog.BaseDialog;
import com.soldelix.tonot.uibase.widget.AudioToTextLayout;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.ResStyle;
import app.album.database.ElementRelationInfo;
import app.base.display.AppUtils;

import kotlin.UninitializedPropertyAccessException;

public final class TextEditDialog extends BaseDialog implements AudioToTextLayout.AudioToTextListener {
    /**
     * Element being edited; null means Done closes the dialog without saving or notifying.
     */
    private ElementRelationInfo relationInfo;
    private OnTextConfirmListener listener;
    private AlbumEditText editText;
    private TextView doneView;
    private AudioToTextLayout audioLayout;
    /**
     * Field text captured at speech start and on each onResult; onError puts it in front of the
     * incoming text.
     */
    private String lastContent;


    public interface OnTextConfirmListener {
        void onTextConfirmed(String input);
    }

    public TextEditDialog(Context context, OnTextConfirmListener onSelectListener) {
        super(context, ResStyle.CommonDialog);
        listener = onSelectListener;
    }

    /**
     * Static accessors give SaveClickListener access to this dialog's private state.
     */
    public static final ElementRelationInfo getRelationInfo(TextEditDialog dialog) {
        return dialog.relationInfo;
    }

    public static final OnTextConfirmListener getListener(TextEditDialog dialog) {
        return dialog.listener;
    }

    /**
     * Throws rather than returning null when onCreate has not bound the views, including when the
     * window was missing.
     */
    public static final AlbumEditText getEditText(TextEditDialog dialog) {
        AlbumEditText editText = dialog.editText;
        if (editText == null) {
            throw new UninitializedPropertyAccessException("mEditText");
        }
        return editText;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.dialog_edit_text);
        Window window = this.getWindow();
        // With no window nothing is bound, and later calls that need the edit text throw.
        if (window != null) {
            window.setLayout(-1, -2);
            window.setGravity(80);
            bindViews();

            // Must follow bindViews, since doneView is null before it.
            doneView.setOnClickListener(new SaveClickListener(this));
            final AlbumEditText editText = this.editText;
            if (editText == null) {
                throw new UninitializedPropertyAccessException("mEditText");
            }
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

            AudioToTextLayout speechlayout = audioLayout;
            if (speechlayout == null) {
                throw new UninitializedPropertyAccessException("mFlBg");
            }
            speechlayout.setListener(this);
        }
    }

    @Override
    public void onStart2() {
        final AlbumEditText editText = this.editText;
        if (editText == null) {
            throw new UninitializedPropertyAccessException("mEditText");
        }
        // Snapshot so that recognised text is appended to what was already typed instead of
        // replacing it.
        lastContent = String.valueOf(editText.getText());
    }

    // 把识别出的文字接在上次内容之后
    @Override
    public void onError(String s) {
        // Empty text changes nothing. Example: lastContent "ab" and s "cd" set the field to "abcd"
        // with the cursor at position 4; if lastContent is empty, s alone replaces the field.
        if (!TextUtils.isEmpty(s)) {
            if (!TextUtils.isEmpty(lastContent)) {
                StringBuilder builder = new StringBuilder();
                builder.append(lastContent);
                builder.append(s);
                s = builder.toString();
            }
            AlbumEditText editText = this.editText;
            if (editText == null) {
                throw new UninitializedPropertyAccessException("mEditText");
            }
            editText.setText(s);
            Editable editable = editText.getText();
            if (editable != null) {
                editText.setSelection(editable.toString().length());
            }
        }

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onResult(String s) {
        AlbumEditText editText = this.editText;
        if (editText == null) {
            throw new UninitializedPropertyAccessException("mEditText");
        }
        // Re-snapshots the field so the next onError appends to the current text; the result
        // string s itself is not used.
        String content = String.valueOf(editText.getText());
        lastContent = content;
    }

    /**
     * The casts throw ClassCastException if the layout's views are of other types.
     */
    private void bindViews(){
        View view = this.findViewById(ResId.edit_text);
        editText = (AlbumEditText) view;
        view = this.findViewById(ResId.tv_ok);
        doneView = (TextView) view;
        view = this.findViewById(ResId.fl_bg);
        audioLayout = (AudioToTextLayout) view;
    }

    /**
     * Call only after the dialog has been created, for example after show(), because the edit text
     * is bound in onCreate; otherwise this throws.
     */
    public final void bindRelationInfo(ElementRelationInfo elementRelationInfo) {
        this.relationInfo = elementRelationInfo;
        ElementRelationInfo info = this.relationInfo;
        if (info != null) {
            // Edited elements (edited == 1) show their md5 value and hint. Others show md5 when it
            // is non-empty, else the path, and always get the hint.
            if (info.getEdited() == 1) {
                String md5 = info.getMd5();
                if (md5 != null) {
                    AlbumEditText editText = this.editText;
                    if (editText == null) {
                        throw new UninitializedPropertyAccessException("mEditText");
                    }
                    editText.setText(md5);
                    editText.setSelection(md5.length());
                    editText.setHint(info.getHint());
                }
            } else {
                if (TextUtils.isEmpty(info.getMd5())) {
                    String path = info.getPath();
                    if (path != null) {
                        AlbumEditText editText = this.editText;
                        if (editText == null) {
                            throw new UninitializedPropertyAccessException("mEditText");
                        }
                        editText.setText(path);
                        editText.setSelection(path.length());
                    }
                } else {
                    String md5 = info.getMd5();
                    if (md5 != null) {
                        AlbumEditText editText = this.editText;
                        if (editText == null) {
                            throw new UninitializedPropertyAccessException("mEditText");
                        }
                        editText.setText(md5);
                        editText.setSelection(md5.length());
                    }
                }

                AlbumEditText editText = this.editText;
                if (editText == null) {
                    throw new UninitializedPropertyAccessException("mEditText");
                }
                editText.setHint(info.getHint());

            }
        }

        AlbumEditText editText = this.editText;
        if (editText == null) {
            throw new UninitializedPropertyAccessException("mEditText");
        }

        // The keyboard is requested 200 ms later on the edit text's thread, not immediately.
        editText.postDelayed(new Runnable() {
            public final void run() {
                AppUtils.showSoftKeyboard(TextEditDialog.getEditText(TextEditDialog.this).getContext(), TextEditDialog.getEditText(TextEditDialog.this));
            }
        }, 200L);
    }

}
