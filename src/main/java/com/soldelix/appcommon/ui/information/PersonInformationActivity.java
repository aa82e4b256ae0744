/*
 * Shows the signed-in account's nickname and an address entry, and lets the user edit and save the
 * nickname. The mode field switches the screen between display (0) and edit (1), and
 * updateModeViews applies it to the views. onCreateData inflates the layout and binds the views
 * that onInitView then wires with listeners. The toolbar's done action calls onRightTextClick,
 * which validates the input and starts submitName. submitName sends the name from a worker thread
 * and handles the result on the UI thread, where success updates the stored account, posts
 * SetNameEvent and closes the screen.
 */
package com.soldelix.appcommon.ui.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lib.app.common.base.util.ResUtils;
import com.app.common.base.web.RouteUtils;
import com.app.res.IdRes;
import com.app.res.LayoutRes;
import com.app.res.StringRes;

import com.soldelix.appcommon.model.SetNameEvent;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.BaseResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.activities.AppActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.alibaba.android.arouter.launcher.ARouter;
import app.cache.common.AccountInfo;

import org.greenrobot.eventbus.EventBus;

public class PersonInformationActivity extends AppActivity {
    private EditText nameInput;
    private View nameRow;
    private TextView nameTitle;
    private TextView nameText;
    private TextView addressText;
    // 0: showing the name, 1: editing it
    private int mode;
    private ImageView clearButton;
    /**
     * Blocks a second submission while one is in flight; it is set in onRightTextClick and cleared
     * on success or in showSetNameError.
     */
    private boolean saving = false;

    @SuppressLint("CheckResult")
    private void submitName() {
        final TimelineService service = RetrofitClient.instance().createApiService(TimelineService.class);
        // The request waits on blockingFirst, so it runs on a ThreadUtils worker rather than the
        // UI thread; the second lambda passed to execute sends failures to the same error handler.
        ThreadUtils.getInstance().execute(() -> {
            BaseResponse response = null;
            try {
                response = service.modifyUserName(new TimelineService.ModifyUserNameRequest(nameInput.getText().toString())).blockingFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A thrown exception leaves response null, so it fails here just like a non-zero
            // errCode.
            if (response == null || response.errCode != 0) {
                runOnUiThread(this::showSetNameError);
                return;
            }

            runOnUiThread(() -> {
                ToastHelper.getInstance().show(PersonInformationActivity.this, StringRes.personal_information_set_name_success);
                dismissLoadingDialog();
                // The stored account is changed only after the server accepts the name, then
                // saved, so the cached nickname matches the server.
                AccountInfo info = DataCenter.getInstance().getAccount();
                info.setNickname(nameInput.getText().toString());
                DataCenter.getEntityManager().save(info);
                // Subscribers to SetNameEvent can refresh whatever shows the nickname before this
                // screen finishes.
                EventBus.getDefault().post(new SetNameEvent());
                saving = false;
                finish();
            });
        }, e -> runOnUiThread(this::showSetNameError));
    }

    /**
     * Clearing saving lets the user tap done again to retry.
     */
    private void showSetNameError() {
        saving = false;
        ToastHelper.getInstance().show(PersonInformationActivity.this, StringRes.personal_information_set_name_error);
        dismissLoadingDialog();
    }

    /**
     * Mode 0 shows the name row, title, name text and address; mode 1 shows only the input and its
     * clear button.
     */
    private void updateModeViews() {
        nameInput.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        clearButton.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        nameRow.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        nameText.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        nameTitle.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        addressText.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);

    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, PersonInformationActivity.class);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back returns to display mode, restores the title, hides the keyboard and
        // the done action instead of closing the screen.
        if (mode == 1) {
            setToolbarTitle(getString(StringRes.personal_information));
            mode = 0;
            ResUtils.hideSoftInput(nameInput);
            updateActionText(View.GONE, ResUtils.getString(StringRes.done));
            updateModeViews();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        mode = 0;
        // The done action starts hidden and is shown only when the name row switches the screen
        // into edit mode.
        addActionText(false, ResUtils.getString(StringRes.done));
        nameRow.setOnClickListener(v -> {
            mode = 1;
            updateModeViews();
            updateActionText(View.VISIBLE, ResUtils.getString(StringRes.done));
            setToolbarTitle(getString(StringRes.personal_information_set_name));
            // With no stored nickname the input keeps its current text and is not focused.
            if (!TextUtils.isEmpty(DataCenter.getInstance().getAccount().getNickname())) {
                nameInput.setText(DataCenter.getInstance().getAccount().getNickname());
                nameInput.setFocusable(true);
                nameInput.requestFocus();
                // Puts the cursor after the last character, e.g. a nickname "Alex" gives selection
                // 4.
                nameInput.setSelection(DataCenter.getInstance().getAccount().getNickname().length());
            }
        });
        if (!TextUtils.isEmpty(DataCenter.getInstance().getAccount().getNickname())) {
            nameText.setText(DataCenter.getInstance().getAccount().getNickname());
        }
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the input has text, so clearing it also
                // hides the button.
                if (TextUtils.isEmpty(nameInput.getText())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(v -> nameInput.setText(""));

        addressText.setOnClickListener(v -> {
            // Opens the address editor as a web page through the "/app/help" route, passing the
            // built URL and an empty title.
            String url = RouteUtils.buildUrl("/parent/index.html?pageType=addressEdit&type=user&edit=able");
            ARouter.getInstance().build("/app/help").withString("url", url).withString("title", "").navigation(PersonInformationActivity.this);
        });

        // Applies the initial display mode set above.
        updateModeViews();
    }

    @Override
    protected void onCreateData(Bundle savedInstanceState) {
        super.onCreateData(savedInstanceState);
        // The views must be bound here before onInitView uses them.
        setContentView(LayoutRes.activity_information);
        nameInput = findViewById(IdRes.et_name);
        nameRow = findViewById(IdRes.view_name);
        nameTitle = findViewById(IdRes.tv_name_title);
        nameText = findViewById(IdRes.tv_name);
        addressText = findViewById(IdRes.tv_address);
        initToolbar();
        setToolbarTitle(getString(StringRes.personal_information));
        clearButton = findViewById(IdRes.iv_close);
    }

    @Override
    protected void onRightTextClick(View view) {
        super.onRightTextClick(view);
        // Trimming rejects a name of only spaces, e.g. "   ", although submitName sends the
        // untrimmed text.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            ToastHelper.getInstance().show(PersonInformationActivity.this, StringRes.personal_information_name_not_empty);
        } else if (saving) {
            ToastHelper.getInstance().show(PersonInformationActivity.this, StringRes.personal_information_set_name_in);
        } else {
            saving = true;
            showLoadingDialog();
            submitName();
        }
    }
}
