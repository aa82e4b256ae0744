/*
 * Screen for a group marked as wrong. It shows the group's photos in a three-column grid and walks
 * the user through a small state machine held in state, whose values 1 to 6 decide which texts,
 * buttons and panels are visible. Option taps pick states 1 to 3, and back returns to the chooser,
 * state 4. Start, confirm and dismiss branch on state to advance, open the unrecognized screen,
 * disband the group or finish. The presenter loads photos and disbands on a background thread,
 * then calls showPhotos or navigateHome, which close the loading spinners started here.
 */
package com.soldelix.bizparent.ui.grouperror;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.ui.unrecognized.UnrecognizedActivity;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.base.display.AppUtils;
import app.lib.group.LayoutIds;
import app.res3.StringIds;
import app.lib.group.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Also reachable by this route path; a routed start that omits the group_id or from extras reads
 * them as 0.
 */
@Route(path = "/biz/groupError")
public class GroupErrorActivity extends PresenterActivity<GroupErrorPresenter> implements GroupErrorView {
    private static final String GROUP_ID_KEY = "group_id";
    /**
     * Current step, 0 until updateState first runs; the start, confirm and dismiss handlers branch
     * on it.
     */
    private int state;
    //标题
    private TextView titleView;
    //返回
    private TextView backView;
    //内容
    private LinearLayout contentLayout;
    private TextView dismissView;
    private TextView startView;
    private TextView confirmView;
    private LinearLayout bottomLayout;
    private FrameLayout bottomFrame;
    //子项内容
    private TextView contentView;
    private LinearLayout titleLayout;
    private TextView optionOne;
    private TextView optionTwo;
    private TextView optionThree;
    //技巧
    private NestedScrollView skillScroll;
    private TextView skillTitle;
    private RecyclerView groupRecycler;
    private GroupErrorAdapter adapter;
    /**
     * Request code for the unrecognized-photos screen; onActivityResult does not check it, so any
     * OK result takes the state 5 path.
     */
    private static final int UNNAMED = 100;


    /**
     * Only the group id is put in the intent, so the screen opens in grid mode with from read as
     * 0.
     */
    public static Intent createIntent(Context context, int groupId) {
        Intent intent = new Intent(context, GroupErrorActivity.class);
        intent.putExtra(GROUP_ID_KEY, groupId);
        return intent;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutIds.activity_group_error);
        initToolbar();
        groupRecycler = (RecyclerView) findViewById(ViewIds.rv_group);
        titleView = (TextView) findViewById(ViewIds.tv_title);
        backView = (TextView) findViewById(ViewIds.tv_back);
        contentView = (TextView) findViewById(ViewIds.tv_content);
        titleLayout = (LinearLayout) findViewById(ViewIds.ll_title);
        optionOne = (TextView) findViewById(ViewIds.tv_one);
        optionTwo = (TextView) findViewById(ViewIds.tv_two);
        optionThree = (TextView) findViewById(ViewIds.tv_three);
        contentLayout = (LinearLayout) findViewById(ViewIds.ll_content);
        dismissView = (TextView) findViewById(ViewIds.tv_dissmiss);
        startView = (TextView) findViewById(ViewIds.tv_start);
        confirmView = (TextView) findViewById(ViewIds.tv_confirm);
        skillScroll = (NestedScrollView) findViewById(ViewIds.ll_skill);
        skillTitle = (TextView) findViewById(ViewIds.tv_skill_title);
        bottomFrame = (FrameLayout) findViewById(ViewIds.fl_bottom);
        bottomLayout = (LinearLayout) findViewById(ViewIds.ll_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results leave the screen as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // After the unrecognized screen reports success, the photo grid is reloaded and the flow
        // moves to state 5.
        showDefaultLoading();
        presenter.loadPhotos();
        setTitle(StringIds.group_error_all_title_three);
        updateState(5);
    }

    /**
     * Visibility rules: the content area hides only in state 4, which instead shows the
     * three-option title row; back hides in 4, 5 and 6; dismiss shows only in 3 and 6. For
     * example, state 3 shows content, back and dismiss, and relabels start as the migrate action.
     */
    private void updateState(int type) {
        state = type;
        contentLayout.setVisibility(type == 4 ? View.GONE : View.VISIBLE);
        backView.setVisibility(type == 4 || type == 5 || type == 6 ? View.GONE : View.VISIBLE);
        titleLayout.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        dismissView.setVisibility(type == 3 || type == 6 ? View.VISIBLE : View.GONE);
        if (type == 1) {
            titleView.setText(AppUtils.getString2(StringIds.group_error_one_title));
            contentView.setText(AppUtils.getString2(StringIds.group_error_one_desc));
        } else if (type == 2) {
            titleView.setText(AppUtils.getString2(StringIds.group_error_two_title));
            contentView.setText(AppUtils.getString2(StringIds.group_error_two_desc));
        } else if (type == 3) {
            titleView.setText(AppUtils.getString2(StringIds.group_error_three_title));
            contentView.setText(AppUtils.getString2(StringIds.group_error_three_desc));
            startView.setText(AppUtils.getString2(StringIds.group_error_migrate));
        } else if (type == 4) {
            titleView.setText(AppUtils.getString2(StringIds.group_error_title));
        } else if (type == 5) {
            titleView.setText(AppUtils.getString2(StringIds.group_error_four_title));
            contentView.setText(AppUtils.getString2(StringIds.group_error_four_desc));
            startView.setText(AppUtils.getString2(StringIds.group_error_four_yes));
        } else if (type == 6) {
            // State 6 reuses dismiss and start as its two answer buttons and hides the content
            // text.
            contentView.setVisibility(View.GONE);
            titleView.setText(AppUtils.getString2(StringIds.group_error_five_title));
            dismissView.setText(AppUtils.getString2(StringIds.group_error_five_yes));
            startView.setText(AppUtils.getString2(StringIds.group_error_five_no));
        }
    }

    @Override
    protected GroupErrorPresenter createPresenter() {
        return new GroupErrorPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing extra gives 0, which the presenter then uses as the group id.
        int groupId = getIntent().getIntExtra(GROUP_ID_KEY, 0);
        optionOne.setOnClickListener(v -> {
            updateState(1);
        });
        optionTwo.setOnClickListener(v -> {
            updateState(2);
        });
        optionThree.setOnClickListener(v -> {
            updateState(3);
        });
        backView.setOnClickListener(v -> {
            updateState(4);
        });

        // From 5 the flow advances to 6; in 6 the skill panel opens with the done texts; in any
        // other state, including the initial 0, the unrecognized screen opens with type 2 and a
        // result is awaited.
        startView.setOnClickListener(v -> {
            if (state == 5) {
                updateState(6);
            } else if (state == 6) {
                setTitle(StringIds.group_error_all_title_four);
                skillTitle.setText(AppUtils.getString2(StringIds.group_error_skill_done_title));
                confirmView.setText(AppUtils.getString2(StringIds.group_first_time_warm_btn));
                skillScroll.setVisibility(View.VISIBLE);
            } else {
                startActivityForResult(UnrecognizedActivity.newIntentWithType(this,
                        presenter.getGroupId(), 2), UNNAMED);
            }
        });

        // In state 6 this closes the screen with a toast; in any other state it disbands the
        // group, and navigateHome follows once the presenter finishes.
        confirmView.setOnClickListener(v -> {
            if (state == 6) {
                ToastHelper.getInstance().show(this, StringIds.group_error_skill_done_title);
                finish();
            } else {
                showDefaultLoading();
                presenter.disbandGroup();    //解散
            }
        });

        // In state 6 this ends the flow; otherwise it only reveals the skill panel and leaves
        // state unchanged.
        dismissView.setOnClickListener(v -> {
            if (state == 6) {
                ToastHelper.getInstance().show(this, StringIds.group_error_done);
                finish();
            } else {
                skillScroll.setVisibility(View.VISIBLE);
                setTitle(StringIds.group_error_all_title_two);
            }
        });
        int from = getIntent().getIntExtra("from", 0);
        // A from value of 1 is a tips-only mode: the skill panel shows and the bottom controls
        // hide, while no adapter is created, no group id is set and no photos are loaded.
        if (from == 1) {
            setTitle(StringIds.group_error_skill_title);
            skillScroll.setVisibility(View.VISIBLE);
            bottomFrame.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            setTitle(StringIds.group_error_all_title);
            // Three columns, matching the cell size GroupErrorAdapter computes from the screen
            // width.
            groupRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            adapter = new GroupErrorAdapter(new ArrayList<>());
            groupRecycler.setAdapter(adapter);
            showDefaultLoading();
            // The id must be set before loadPhotos, which reads it on the background thread.
            presenter.setGroupId(groupId);
            presenter.loadPhotos();
        }
    }

    @Override
    public void navigateHome() {
        dismissLoading();
        // Reached after disbanding; routes home through ARouter with this activity as the context.
        ARouter.getInstance().build("/app/home").navigation(this);
    }

    @Override
    public void showPhotos(List<PhotoFeatureItem> groups) {
        dismissLoading();
        adapter.setNewData(groups);
    }
}
