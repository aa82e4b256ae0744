/*
 * Shows the items to publish in a list with sticky date headers, lets the user tick items and give
 * each one a remark by typing or by voice, and starts a batch publish from a toolbar button.
 * initData reads the group id and the stored items, builds the adapter and hands both to the
 * presenter. Once showPublishList receives a list, it fills the adapter and attaches the headers.
 * currentIndex marks the item whose remark the voice layout edits, and currentRemark holds that
 * item's earlier text so recognized speech is appended to it.
 */
package com.soldelix.bizparent.ui.publishvideo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.widget.StickyHeaderDecoration;
import com.soldelix.bizparent.model.PublishVideoInfo;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.AudioToTextLayout;

import app.base.display.AppUtils;
import app.res3.ColorRes;
import app.res3.DrawableIds;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;

import java.util.ArrayList;
import java.util.List;

public final class PublishVideoActivity extends PresenterActivity<PublishVideoPresenter>
        implements PublishVideoView, AudioToTextLayout.AudioToTextListener {

    private AudioToTextLayout voiceLayout;
    private RecyclerView rvPublishList;
    /**
     * Taken from ItemRepository in initData. The toolbar button checks this list for emptiness,
     * not the adapter data.
     */
    private ArrayList<PhotoFeatureItem> infoList;
    private PublishVideoAdapter adapter;
    /**
     * Read from the intent extra and 0 when the extra is missing; it is only passed on to the
     * presenter.
     */
    private int groupId;
    private TextView toolbarRuleText;
    /**
     * Moved forward by onNext, and set 500 ms after a focus touch by onFocusTouch.
     */
    private int currentIndex;//当前选择的图idx
    private String currentRemark;//当前用户输入的文字

    /**
     * Stops voice input and moves the remark target to the next item, staying put on the last one.
     * Example: with 3 items and currentIndex 2, nextIndex 3 is not below 3, so nothing changes. A
     * null or empty remark on the new item is stored as an empty string before the row is redrawn.
     */
    @Override
    public void onNext() {
        voiceLayout.resetUi();
        voiceLayout.stopRecognizing();
        int nextIndex = currentIndex + 1;
        if (nextIndex >= adapter.getData().size()) {
            return;
        }
        currentIndex = nextIndex;
        String remark = "";
        if (!TextUtils.isEmpty(adapter.getData().get(currentIndex).getRemark())) {
            remark = adapter.getData().get(currentIndex).getRemark();
        }
        adapter.getData().get(currentIndex).setRemark(remark);
        adapter.notifyItemChanged(currentIndex);
    }

    /**
     * Snapshots the target item's remark when recognition starts. It returns early when the list
     * is empty or currentIndex is past its end.
     */
    @Override
    public void onStart2() {
        //记录当前备注，识别出的文字会接在其后
        if (adapter == null || CollectionUtils.isEmpty(adapter.getData()) || currentIndex >= adapter.getItemCount()) {
            return;
        }
        if (adapter.getData().get(currentIndex) != null) {
            currentRemark = adapter.getData().get(currentIndex).getRemark();
        }
    }

    /**
     * Takes the same snapshot as onStart2; the string s is not used here.
     */
    @Override
    public void onResult(final String s) {
        //记录当前备注
        if (adapter == null || CollectionUtils.isEmpty(adapter.getData()) || currentIndex >= adapter.getItemCount()) {
            return;
        }
        if (adapter.getData().get(currentIndex) != null) {
            currentRemark = adapter.getData().get(currentIndex).getRemark();
        }
    }

    @Override
    public void onError(final String s) {
        applyRemark(s);
    }

    /**
     * 将语音识别的文字加到备忘录里
     *
     * @param s 识别的文字
     */
    private void applyRemark(final String s) {
        // Nothing changes when the list is empty, currentIndex is out of range, the item is null
        // or s is empty.
        if (adapter == null || CollectionUtils.isEmpty(adapter.getData())) {
            return;
        }
        if (currentIndex >= adapter.getItemCount()) {
            return;
        }
        if (adapter.getData().get(currentIndex) == null || TextUtils.isEmpty(s)) {
            return;
        }
        // Example: with currentRemark "Hello " and s "world" the item becomes "Hello world"; with
        // no snapshot it becomes just "world".
        String remark = s;
        if (!TextUtils.isEmpty(currentRemark)) {
            remark = currentRemark + s;
        }
        adapter.getData().get(currentIndex).setRemark(remark);
        // The row refresh is posted to the UI thread with the "updateedittext" payload.
        // currentIndex is read when the runnable runs, not when it was posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyItemChanged(currentIndex, "updateedittext");
                }
            }
        });
    }

    /**
     * Posts the toast to the UI thread, so this can be called from any thread.
     */
    @Override
    public void error(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.getInstance().show(PublishVideoActivity.this, msg);
            }
        });
    }

    /**
     * Replaces the adapter data and then adds a sticky header decoration. Its header text is each
     * item's time as an ISO date, and its header view shows the day of month and the year-month.
     * The adapter is attached to the RecyclerView here, not in initViews.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void showPublishList(List<? extends PublishVideoInfo> list) {
        if (adapter != null) {
            adapter.setNewData((List<PublishVideoInfo>) list);
        }
        final StickyHeaderDecoration decoration = new StickyHeaderDecoration() {
            @Override
            public String getHeaderText(int pos) {
                return DateUtils2.formatIsoDate(adapter.getData().get(pos).getTime());
            }
        };
        decoration.setHeaderViewFactory(new StickyHeaderDecoration.HeaderViewFactory() {
            @Override
            public View createHeaderView(int it) {
                View view = PublishVideoActivity.this.getLayoutInflater().inflate(LayoutRes.item_publishvideodate, null);
                TextView tvDay = view.findViewById(IdRes.tv_day);
                tvDay.setText(DateUtils2.formatDayOfMonth(adapter.getItem(it).getTime()));
                TextView tv_time = view.findViewById(IdRes.tv_time);
                tv_time.setText(DateUtils2.formatYearMonth(adapter.getItem(it).getTime()));
                return view;
            }
        });
        rvPublishList.addItemDecoration(decoration);
        rvPublishList.setAdapter(adapter);
    }

    /**
     * Toasts the finish message and routes to /app/home through ARouter.
     */
    @Override
    public void onPublishSuccess() {
        ToastHelper.getInstance().show(this, StringIds.publish_finish);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/home").navigation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The voice layout is paused after the base teardown.
        voiceLayout.onPause();
    }

    @Override
    protected PublishVideoPresenter createPresenter() {
        return new PublishVideoPresenter(this);
    }

    /**
     * Inflates the layout, finds the voice layout and the list, builds the toolbar and its button,
     * then wires the voice listener and the list's layout manager.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_publish_video);
        voiceLayout = findViewById(IdRes.fl_bg);
        rvPublishList = findViewById(IdRes.rv_publishlist);
        initToolbar();
        addToolbarButton();

        voiceLayout.setListener(this);
        rvPublishList.setLayoutManager(new LinearLayoutManager(this));
        // Any touch on the list hides the voice panel, but returning false lets scrolling and
        // clicks still reach the list.
        rvPublishList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideVoiceLayout();
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // groupId falls back to 0 when the extra is absent.
        groupId = getIntent().getIntExtra("publish_video_groupid", 0);
        infoList = ItemRepository.getItems();
        adapter = new PublishVideoAdapter(LayoutRes.item_publish_video, new ArrayList<>());
        if (adapter != null) {
            adapter.setAddImageListener(new PublishVideoAdapter.AddImageListener() {
                @Override
                public void onFocusTouch(final int position) {
                    voiceLayout.stopRecognizing();
                    voiceLayout.resetUi();
                    voiceLayout.setVisibility(View.VISIBLE);
                    // currentIndex changes only 500 ms after the touch, so voice callbacks that
                    // arrive in that gap still use the previous item.
                    voiceLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentIndex = position;
                        }
                    }, 500);
                }

                @Override
                public void onMaxLength() {
                    voiceLayout.resetUi();
                    voiceLayout.stopRecognizing();
                }

                @Override
                public void onClear() {
                    voiceLayout.resetUi();
                    voiceLayout.stopRecognizing();
                }
            });
        }

        if (adapter != null) {
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The check mark's visibility decides the state: after the toggle, the item's
                    // checked flag is copied from it, so the two stay in step.
                    ImageView checkState = view.findViewById(IdRes.iv_checkstate);
                    //将勾的状态取反
                    checkState.setVisibility(checkState.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    PublishVideoInfo pub = PublishVideoActivity.this.adapter.getItem(position);
                    if (pub != null) {
                        pub.setChecked(checkState.getVisibility() == View.VISIBLE);
                    }
                }
            });
        }
        // The group id and the stored items go to the presenter only after both listeners are set
        // on the adapter.
        presenter.loadPublishList(groupId, infoList);
    }

    private void hideVoiceLayout() {
        if (voiceLayout.getVisibility() == View.VISIBLE) {
            // Hiding takes the current item's remark into currentRemark, so the item keeps the
            // text the user has typed or edited.
            currentRemark = adapter.getData().get(currentIndex).getRemark();
            // Hiding also resets the voice UI, stops recognition and closes the soft keyboard.
            voiceLayout.setVisibility(View.GONE);
            voiceLayout.resetUi();
            voiceLayout.stopRecognizing();
            AppUtils.hideSoftKeyboard(this, voiceLayout);
        }
    }

    /**
     * Adds an 87 x 36 dp rounded text button 15 dp from the toolbar's end. Nothing is added when
     * the activity has no toolbar.
     */
    private void addToolbarButton() {
        if (null == toolbar) {
            return;
        }
        toolbarRuleText = new TextView(this);
        toolbarRuleText.setTextSize(14);
        toolbarRuleText.setTextColor(AppUtils.getColor(ColorRes.white));
        toolbarRuleText.setText(getString(StringIds.smart_batch_publish));
        toolbarRuleText.setBackgroundResource(DrawableIds.bg_1fd3e0_round_100);
        toolbarRuleText.setGravity(Gravity.CENTER);
        toolbarRuleText.setOnClickListener(view -> {
            // An empty stored list shows a toast and publishes nothing; otherwise publishSelected
            // is called with 0.
            if (infoList.isEmpty()) {
                ToastHelper.getInstance().show(PublishVideoActivity.this, StringIds.publish_empty);
                return;
            }
            publishSelected(0);
        });
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.setMarginEnd(AppUtils.dp2px(15.0F));
        layoutParams.width = AppUtils.dp2px(87.0F);
        layoutParams.height = AppUtils.dp2px(36.0F);
        toolbarRuleText.setLayoutParams(layoutParams);
        toolbar.addView(toolbarRuleText);
    }

    /**
     * Hands the whole adapter list, checked and unchecked items alike, together with i to the
     * presenter.
     */
    private void publishSelected(int i) {
        presenter.publish(adapter.getData(), i);
    }

}
