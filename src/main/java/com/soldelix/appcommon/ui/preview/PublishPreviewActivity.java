/*
 * Pages horizontally through media paths taken from ItemRepository, one item per screen, and lets
 * the user tick or untick the current one. The selection list comes from ItemRepository at start,
 * is changed by a toolbar button, and is written back as a copy on back press with RESULT_OK. When
 * scrolling settles, currentIndex and the button's icon are updated. Tapping a non-image item
 * opens the video preview route with its path. The button is visible only when the type extra is
 * 1.
 */
package com.soldelix.appcommon.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res3.DrawableIds;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.base.display.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
@Route(path = "/appcommon/preview")
public class PublishPreviewActivity extends ToolbarActivity {
    private PublishPreviewAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    //当前位置
    private int currentIndex;
    //是否能够选择该图片
    // 1为正常,可以选择该图片
    // 0为不能进行选择
    private int previewType;
    //选中的图片
    private List<String> selectedPaths;
    //当前图片是否选中
    private ImageView selectButton;

    /**
     * Builds the tick button at the toolbar's end; it is created only if toolbar is set, so
     * initToolbar has to run first, as initViews does.
     */
    private void addSelectButton() {
        if (toolbar != null) {
            selectButton = new ImageView(this);
            selectButton.setBackgroundResource(DrawableIds.bg_edit_photo_un_selected);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            params.setMarginEnd(AppUtils.dp2px(15.0f));
            selectButton.setPadding(5, 5, 5, 5);
            toolbar.addView(selectButton, params);
            selectButton.setOnClickListener(v -> {
                if (adapter == null) {
                    return;
                }
                String item = adapter.getItem(currentIndex);
                //选择分享里图片的时候  不能够选择视频和图片混合  视频与视频一起  图片之间一起
                if (selectedPaths.size() > 0 && MediaUtils.isImageFile(selectedPaths.get(0)) != MediaUtils.isImageFile(item)) {
                    ToastHelper.getInstance().show(this, StringRes.batch_video_check_video_photo);
                    return;
                }

                // Toggles the current item: removes it and shows the unselected icon, or adds it
                // and shows the selected icon.
                if (selectedPaths.contains(item)) {
                    selectedPaths.remove(item);
                    selectButton.setImageResource(DrawableIds.bg_edit_photo_un_selected);
                } else {
                    selectedPaths.add(item);
                    selectButton.setImageResource(DrawableIds.bg_edit_photo_selected);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // Hands back a copy of the selection through ItemRepository; the result intent itself
        // carries no extras.
        ItemRepository.setSelectedPaths(new ArrayList<String>(selectedPaths));
        setResult(Activity.RESULT_OK, result);
        finish();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.activity_auditpool_image);
        initToolbar();
        addSelectButton();
        recyclerView = findViewById(IdResources.recycler_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Works on the list ItemRepository returns, so the button's edits go straight into that
        // list.
        this.selectedPaths = ItemRepository.getSelectedPaths();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // PagerSnapHelper snaps to one full item per page, so the first visible position after a
        // scroll stops is the current page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Holds the first visible position; -1, when nothing is visible, is skipped,
                    // and the icon is redrawn only when the page really changed.
                    int lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (lastVisibleItemPosition >= 0) {
                        if (currentIndex != lastVisibleItemPosition) {
                            currentIndex = lastVisibleItemPosition;
                            String item = adapter.getItem(currentIndex);
                            if (selectedPaths.contains(item)) {
                                selectButton.setImageResource(DrawableIds.bg_edit_photo_selected);
                            } else {
                                selectButton.setImageResource(DrawableIds.bg_edit_photo_un_selected);
                            }
                        }
                    }
                }
            }

        });

        // index defaults to 0 and is also the first scroll target.
        currentIndex = getIntent().getIntExtra("index", 0);
        previewType = getIntent().getIntExtra("type", 0);
        ArrayList<String> previewPaths = ItemRepository.getPreviewPaths();
        // With an empty or missing list no adapter is made, and the item checked below is then
        // null.
        if (!CollectionUtils.isEmpty(previewPaths)) {
            adapter = new PublishPreviewAdapter(previewPaths);
            recyclerView.setAdapter(adapter);
            layoutManager.scrollToPosition(currentIndex);
            adapter.setOnItemClickListener((baseAdapter, view, position) -> {
                // Only non-image items open /appcommon/previewVideo, passing the path as video_url
                // and the screen width as width, which PreViewVideoActivity reads.
                if (position < adapter.getData().size() && !MediaUtils.isImageFile(adapter.getItem(position))) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/appcommon/previewVideo")
                            .withString("video_url", String.valueOf(adapter.getItem(position)))
                            .withInt("width", AppUtils.getScreenWidth())
                            .navigation(PublishPreviewActivity.this);

                }
            });
        }

        // Sets the button's first icon for the starting item.
        String item = adapter != null ? adapter.getItem(currentIndex) : null;
        if (selectedPaths.contains(item)) {
            selectButton.setImageResource(DrawableIds.bg_edit_photo_selected);
        } else {
            selectButton.setImageResource(DrawableIds.bg_edit_photo_un_selected);
        }
        // Shown only when type is 1; any other value, including the default 0, hides it.
        selectButton.setVisibility(previewType == 1 ? View.VISIBLE : View.GONE);

    }
}
