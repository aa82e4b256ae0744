/*
 * Runs a publish screen where the user enters a title and description, picks which photos from
 * ItemRepository to include, and chooses target classes before publishing. initData gives the item
 * list to the presenter, starts the class lookup and fills a three-column grid. This screen and
 * the adapter share the presenter's selected list, so a toggle made here and the redraw there stay
 * in step. Title and description are capped at 50 and 3000 characters, and recognized text from
 * the audio layout goes into whichever field has focus. Classes are chosen on another screen under
 * request code 100, and the result comes back through ItemRepository.
 */
package com.soldelix.bizparent.ui.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import app.dao.relation.Entity;
import app.base.display.AppUtils;
import com.applib.res.R;
import com.google.android.material.appbar.AppBarLayout;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.ui.single.SmartImageActivity;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.AudioToTextLayout;
import com.winom.olog.OLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityPublishActivity extends PresenterActivity<ActivityPublishPresenter> implements PublishClassView, TextWatcher, AudioToTextLayout.AudioToTextListener {
    /**
     * Classes chosen so far. They are handed to the class chooser through ItemRepository and
     * replaced by the list it returns.
     */
    private ArrayList<Entity> mEntitys = new ArrayList<>();
    /**
     * Uids of the chosen classes, kept in step with mEntitys and passed to the presenter on
     * publish.
     */
    private List<String> mClasses = new ArrayList<>();
    private ActivityPublishChildAdapter mChildAdapter;
    /**
     * Taken from the first entity given to showClasses and sent to the class chooser as schoolId.
     */
    private String mCurrentSchoolId;
    private EditText mTitle, mDesc;
    private AudioToTextLayout mAudio;
    /**
     * True while the description field has focus. It decides which field's counter, limit and
     * recognized text apply.
     */
    private boolean mDescFocus;
    /**
     * Text of the focused field, captured when recognition starts or delivers a result. onError
     * appends new text to it.
     */
    private String lastResult;
    /**
     * Set by touching either text field and cleared in onStart2. While it is set, onError writes
     * nothing into the fields.
     */
    private boolean mIsTouch = false;
    /**
     * Starts true because initData selects every item. The select-all control flips it.
     */
    private boolean mIsSelectAll = true;

    private RecyclerView mRecyclerView;
    private TextView mTitleCount, mDescCount;
    private TextView mClassNameText;
    private TextView mCountText;
    private TextView mSelectAllText;
    private AppBarLayout mAppBar;


    /**
     * The presenter calls this after the publish task is queued. It confirms with a toast and
     * navigates to the home route.
     */
    @Override
    public void onRefresh() {
        ToastHelper.getInstance().show(this, R.string.publish_finish);
        ARouter.getInstance().build("/app/home").navigation(this);
    }

    /**
     * Hides the loading shown in initData and gives the adapter the full item list. Each item's
     * checkbox state comes from the presenter's selected list.
     */
    private void refreshChildren() {
        dismissLoading();
        mChildAdapter.setNewData(presenter.getAllItems());
        updateCountText();
    }

    @Override
    public void onNext() {

    }

    /**
     * The audio panel is stopped and hidden only when it is visible. Focus then moves to the grid,
     * so neither text field keeps it.
     */
    private void hideAudioAndFocusList() {
        if (mAudio != null && mAudio.getVisibility() == View.VISIBLE) {
            mAudio.setVisibility(View.GONE);
            mAudio.resetUi();
            mAudio.stopRecognizing();
            AppUtils.hideSoftKeyboard(this, mAudio);
        }
        mRecyclerView.requestFocus();
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        mClassNameText.setOnClickListener(this::onClassClick);
        mAudio.setListener(this);
        // A focus change stops any running recognition, so text meant for one field does not land
        // in the other.
        mDesc.setOnFocusChangeListener((v, l) -> {
            mDescFocus = l;
            mAudio.stopRecognizing();
            mAudio.resetUi();
        });
        // Returning false lets the field handle the touch as usual while the audio panel appears.
        mTitle.setOnTouchListener((v, event) -> {
            mIsTouch = true;
            mAudio.setVisibility(View.VISIBLE);
            return false;
        });
        mDesc.setOnTouchListener((v, event) -> {
            mIsTouch = true;
            mAudio.setVisibility(View.VISIBLE);
            return false;
        });

        mTitle.addTextChangedListener(this);
        mDesc.addTextChangedListener(this);

        mChildAdapter = new ActivityPublishChildAdapter(presenter);
        // Tapping the checkbox toggles the item in the presenter's selected list. Notifying with
        // payload 1 redraws only the checkbox through convertPayloads, without reloading the
        // image.
        mChildAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            PhotoFeatureItem item = mChildAdapter.getData().get(position);
            if (view.getId() == R.id.count) {
                if (presenter.getSelectedItems().contains(item)) {
                    presenter.getSelectedItems().remove(item);
                } else {
                    presenter.getSelectedItems().add(item);
                }
                mChildAdapter.notifyItemChanged(position, 1);
                updateCountText();
            } else if (view.getId() == R.id.avatar) {
                startActivity(SmartImageActivity.createIntent(ActivityPublishActivity.this, position, mChildAdapter.getData(), ""));
            }

            hideAudioAndFocusList();
        });
        mRecyclerView.setLayoutManager(
                new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mChildAdapter);

        // With no current entity id the method stops here. The grid stays empty, no classes load,
        // and the app bar and select-all listeners are never set.
        String classId = DataCenter.getAccountStorage().getCurrentEntityId();
        if (TextUtils.isEmpty(classId)) {
            OLog.log("ActivityPublishActivity", "init Data ClassId is null");
            ToastHelper.getInstance().show(this, R.string.no_class);
            return;
        }

        mAppBar.setOnTouchListener((v, event) -> {
            hideAudioAndFocusList();
            return false;
        });

        // The selected list is its own copy, so removing from it leaves allItems intact.
        ArrayList<PhotoFeatureItem> items = ItemRepository.getItems();
        presenter.setAllItems(items);
        presenter.setSelectedItems(new ArrayList<>(items));
        showDefaultLoading();

        // loadClassInfo is asynchronous; refreshChildren runs right away without waiting for it.
        presenter.loadClassInfo(classId);
        refreshChildren();

        mSelectAllText.setOnClickListener(this::onSelectAllClick);

        // Starting value for the description counter, which afterTextChanged then keeps current.
        mDescCount.setText("0/" + 3000);
    }

    /**
     * Shows the selected count against the adapter's item count. For example, 2 of 5 selected
     * passes "2" and "5" to the format string.
     */
    private void updateCountText() {
        mCountText.setText(getString(R.string.story_publish_count,
                String.valueOf(presenter.getSelectedItems().size()),
                String.valueOf(mChildAdapter.getData().size())));
    }

    /**
     * Selecting all installs a fresh copy of allItems, while deselecting clears the shared list in
     * place. Every row is then notified with payload 1 so that only checkboxes redraw.
     */
    private void onSelectAllClick(View view) {
        hideAudioAndFocusList();
        mIsSelectAll = !mIsSelectAll;
        mSelectAllText.setText(mIsSelectAll ? R.string.edit_un_select_all : R.string.edit_select_all);
        if (mIsSelectAll) {
            presenter.setSelectedItems(new ArrayList<>(presenter.getAllItems()));
        } else {
            presenter.getSelectedItems().clear();
        }

        for (int i = 0; i < mChildAdapter.getData().size(); i++) {
            mChildAdapter.notifyItemChanged(i, 1);
        }
        updateCountText();

    }

    /**
     * Passes the current classes to the chooser through ItemRepository. The answer arrives in
     * onActivityResult under request code 100.
     */
    private void onClassClick(View v) {
        hideAudioAndFocusList();
        ItemRepository.setItems(this.mEntitys);
        ARouter.getInstance().build("/biz/chooseClass").withString("schoolId", mCurrentSchoolId)
                .navigation(this, 100);
    }

    /**
     * Both fields share this listener, and mDescFocus picks the counter and limit. Typing the 50th
     * title character shows "50/50", stops recognition and shows a toast.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (mDescFocus) {
            mDescCount.setText(String.format(Locale.ENGLISH, "%d/%d", editable.length(), 3000));
            if (editable.length() >= 3000) {
                mAudio.stopRecognizing();
                mAudio.resetUi();
                ToastHelper.getInstance().show(this, R.string.max_content);
            }
        } else {
            mTitleCount.setText(String.format(Locale.ENGLISH, "%d/%d", editable.length(), 50));
            if (editable.length() >= 50) {
                mAudio.stopRecognizing();
                mAudio.resetUi();
                ToastHelper.getInstance().show(this, R.string.notice_max_title);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        setContentView(R.layout.activity_story_publish);
        initToolbar();
        setToolbarTitle(getString(R.string.class_activity_title));
        setRightText(true, getString(R.string.batch_edit_publish), R.drawable.bg_1fd3e0_round_100);


        mRecyclerView = findViewById(R.id.recycler_view);
        mAudio = findViewById(R.id.fl_bg);
        mTitle = findViewById(R.id.et_title);
        mDesc = findViewById(R.id.et_desc);
        mTitleCount = findViewById(R.id.text_count);
        mDescCount = findViewById(R.id.text_count_bottom);
        mClassNameText = findViewById(R.id.tv_class);
        mCountText = findViewById(R.id.tv_count);
        mSelectAllText = findViewById(R.id.tv_select_all);


        mAppBar = findViewById(R.id.app_bar_layout);
    }

    /**
     * err is treated as newly recognized text and appended to the snapshot. With lastResult "Hello
     * " and err "world", the field becomes "Hello world", cut to 3000 or 50 characters, with the
     * cursor at the end. Empty err is ignored.
     */
    @Override
    public void onError(final String err) {
        if (!TextUtils.isEmpty(err)) {
            String result = err;
            if (!TextUtils.isEmpty(lastResult)) {
                result = lastResult + err;
            }
            if (!mIsTouch) {
                if (mDescFocus) {
                    if (result.length() > 3000) {
                        result = result.substring(0, 3000);
                    }
                    mDesc.setText(result);
                    mDesc.setSelection(result.length());
                } else {
                    if (result.length() > 50) {
                        result = result.substring(0, 50);
                    }
                    mTitle.setText(result);
                    mTitle.setSelection(result.length());
                }
            }
        }
    }

    /**
     * Checks run in order: both text fields must be non-empty, then at least one item must be
     * selected, and only then is the publish sent with the class uids.
     */
    @Override
    protected void onRightTextClick(View view) {
        super.onRightTextClick(view);
        hideAudioAndFocusList();
        if (TextUtils.isEmpty(mTitle.getText().toString())
                || TextUtils.isEmpty(mDesc.getText().toString())) {
            ToastHelper.getInstance().show(this, R.string.notice_no_data);
        } else if (CollectionUtils.isEmpty(presenter.getSelectedItems())) {
            ToastHelper.getInstance().show(this, R.string.smart_publish_no);
        } else {
            presenter.publish(mTitle.getText().toString(), mDesc.getText().toString(), mClasses);
        }
    }

    /**
     * When recognition starts, the touch flag is cleared and the focused field's current text is
     * saved, so later results are appended to it.
     */
    @Override
    public void onStart2() {
        mIsTouch = false;
        lastResult = (mDescFocus ? mDesc : mTitle).getText().toString();
    }

    /**
     * Acts only when at least two entities arrive. The first supplies the school id and the second
     * becomes the default target class; with fewer, the label and lists stay unchanged.
     */
    @Override
    public void showClasses(List<Entity> classes) {
        if (classes != null && classes.size() >= 2) {
            this.mCurrentSchoolId = classes.get(0).getUid();
            mEntitys.add(classes.get(1));
            mClasses.add(classes.get(1).getUid());
            mClassNameText.setText(String.format("%s%s", getString(R.string.publish_send_title), classes.get(1).getNickname()));
        }
    }

    /**
     * Rebuilds both class lists from what the chooser left in ItemRepository. Names are joined
     * with "，" and the trailing one is removed, so classes A and B show as "A，B".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            mClasses.clear();
            mEntitys = ItemRepository.getItems();
            StringBuilder classNames = new StringBuilder();
            for (Entity t : mEntitys) {
                classNames.append(t.getNickname()).append("，");
                mClasses.add(t.getUid());
            }
            if (classNames.length() > 0) {
                classNames.deleteCharAt(classNames.length() - 1);
            }
            mClassNameText.setText(String.format("%s%s", getString(R.string.publish_send_title), classNames));
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Saves the focused field's text after each result, so the next recognized text is appended to
     * it.
     */
    @Override
    public void onResult(String result) {
        lastResult = (mDescFocus ? mDesc : mTitle).getText().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Gives the audio layout its pause call as the screen is destroyed.
        mAudio.onPause();
    }

    @Override
    protected ActivityPublishPresenter createPresenter() {
        return new ActivityPublishPresenter(this);
    }
}
