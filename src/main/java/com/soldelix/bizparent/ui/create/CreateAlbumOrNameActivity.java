/*
 * Lets the user enter a name in one of two modes chosen by the "type" extra. In album mode (type
 * 2) it hands the name to CreateAlbumOrNamePresenter, which creates a group on a background
 * thread. It then reacts to the result code in onCreateResult, and a duplicate name leads into a
 * chain of dialogs. In the other mode it returns the entered name to the caller under "nickname"
 * and closes. Features for a new album are passed in through ItemRepository by
 * createIntentWithFeatures and read back in initData.
 */
package com.soldelix.bizparent.ui.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.soldelix.bizgroup.dialog.SmartAlbumDialog;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.ui.combine.CombineListActivity;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.face.cluster.FaceGroupManager;
import app.base.display.AppUtils;

import java.util.List;

public class CreateAlbumOrNameActivity extends PresenterActivity<CreateAlbumOrNamePresenter> implements CreateAlbumOrNameView {

    private EditText                  nameInput;
    private ImageView                 clearButton;
    /**
     * Mode read from the "type" extra, defaulting to 1; 2 means create an album through the
     * presenter, and any other value edits a name and returns it.
     */
    private int                       type;

    @Override
    protected CreateAlbumOrNamePresenter createPresenter() {
        return new CreateAlbumOrNamePresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_choose_person);
        initToolbar();
        nameInput = findViewById(IdRes.et_name);
        clearButton = findViewById(IdRes.et_delete);
    }

    @Override
    protected void onRightTextClick(View view) {
        super.onRightTextClick(view);
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            ToastHelper.getInstance().show(this, AppUtils.getString2(type == 2 ? StringIds.not_album_name : StringIds.str_input_name));
            return;
        }
        if (type == 2) {
            showDefaultLoading();
            presenter.createGroup(nameInput.getText().toString());
        } else {
            Intent intent = new Intent();
            intent.putExtra("nickname", nameInput.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without an Intent the method stops before wiring the watcher, the clear button, the hint
        // and the title.
        if (getIntent() == null) {
            return;
        }
        type = getIntent().getIntExtra("type", 1);
        // Registered before the prefilled name is set below, so afterTextChanged already sets the
        // clear button's visibility for that initial text.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                clearButton.setVisibility(TextUtils.isEmpty(nameInput.getText()) ? View.GONE : View.VISIBLE);
            }
        });
        clearButton.setOnClickListener(view -> nameInput.setText(""));
        nameInput.setHint(AppUtils.getString2(type == 2 ? StringIds.not_album_name : StringIds.str_input_name));
        String name = getIntent().getStringExtra("nickname");
        // A null or empty extra becomes an empty field.
        nameInput.setText(TextUtils.isEmpty(name) ? "" : name);
        setToolbarTitle(AppUtils.getString2(type == 2 ? StringIds.create_album : StringIds.modify_name));
        addExtraText(true, AppUtils.getString2(type == 2 ? StringIds.create : StringIds.save));
        if (type == 2) {
            // Features arrive through ItemRepository, stored there by createIntentWithFeatures,
            // not through the Intent.
            presenter.setFeatures(ItemRepository.getItems());
        }
    }

    /**
     * Shown when the presenter reports 1, a name already in use. Confirm leads to a plain notice
     * and cancel leads to the offer to merge persons. The loading indicator is cleared and the
     * keyboard hidden first.
     */
    private void showRepeatNameDialog() {
        dismissLoading();
        AppUtils.hideSoftKeyboard(this, nameInput);
        SmartAlbumDialog dialog = new SmartAlbumDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean prompt) {
                dialog.dismiss();
                showNameAvailableDialog();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                showRepeatPersonDialog();
            }
        });
        dialog.show();
        dialog.setTitle(AppUtils.getFormattedString(StringIds.str_child_is_repeat_title, nameInput.getText().toString()));
        dialog.setConfirmText(AppUtils.getString2(StringIds.str_child_is_repeat_confirm));
        dialog.setCancelText(AppUtils.getString2(StringIds.str_child_is_repeat_cancel));
    }

    /**
     * Single-button notice: the cancel text is blank and onCancel does nothing, so it closes only
     * via confirm, back or a touch outside.
     */
    private void showNameAvailableDialog() {
        SmartAlbumDialog dialog = new SmartAlbumDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean prompt) {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        dialog.setTitle(AppUtils.getString2(StringIds.str_child_name_not_repeat));
        dialog.setConfirmText(AppUtils.getString2(StringIds.group_first_time_warm_btn));
        dialog.setCancelText("");
    }

    /**
     * Offers to open CombineListActivity. While FaceGroupManager reports a run in progress,
     * confirm only shows a toast and leaves the dialog open. Otherwise confirm starts the merge
     * screen, dismisses the dialog and finishes this activity.
     */
    private void showRepeatPersonDialog() {
        SmartAlbumDialog dialog = new SmartAlbumDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean prompt) {
                if (FaceGroupManager.getInstance().isRunning()) {
                    ToastHelper.getInstance().show(CreateAlbumOrNameActivity.this, StringIds.group_menu_tip);
                    return;
                }
                startActivity(new Intent(CreateAlbumOrNameActivity.this, CombineListActivity.class));
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setTitle(AppUtils.getString2(StringIds.str_person_repeat_title));
        dialog.setConfirmText(AppUtils.getString2(StringIds.group_combine_person));
        dialog.setCancelText(AppUtils.getString2(StringIds.str_cancel));
    }

    /**
     * Intent for name editing; the nickname passed here is prefilled by initData.
     */
    public static Intent createIntent(Context context, int type, String nickname) {
        Intent intent = new Intent(context, CreateAlbumOrNameActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("nickname", nickname);
        return intent;
    }

    /**
     * Stores the features in ItemRepository before building the Intent; initData reads them back
     * only when type is 2.
     */
    public static Intent createIntentWithFeatures(Context context, int type, List<PhotoFeatureItem> features) {
        ItemRepository.setItems(features);
        Intent intent = new Intent(context, CreateAlbumOrNameActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void onCreateResult(int result) {
        dismissLoading();
        if (result == 0) {
            ToastHelper.getInstance().show(CreateAlbumOrNameActivity.this, StringIds.str_create_error);
        } else if (result == 1) {
            showRepeatNameDialog();
        } else {
            ToastHelper.getInstance().show(CreateAlbumOrNameActivity.this, StringIds.str_create_success);
            finish();
        }
    }
}
