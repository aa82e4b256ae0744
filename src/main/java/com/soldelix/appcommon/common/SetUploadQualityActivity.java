/*
 * Lets the user pick one of three upload quality rows, each holding its own "checked" mark. The
 * stored photo count limit maps 0 to low, 1 to normal and 2 to high. initData reads it and marks
 * the matching row. A click marks the tapped row, stores its value and saves the config. The rows
 * and their marks come from initViews and must exist before initData or a click uses them.
 */
package com.soldelix.appcommon.common;

import android.os.Bundle;
import android.view.View;

import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;

import app.res.IdResources;
import app.res.LayoutResources;

public class SetUploadQualityActivity extends ToolbarActivity implements View.OnClickListener {
    private View normalCheck;
    private View lowCheck;
    private View highCheck;
    private GroupConfigDao configDao;

    /**
     * Hides all three marks, then shows the given one, so exactly one is visible afterwards.
     */
    private void selectCheckmark(View view) {
        normalCheck.setVisibility(View.GONE);
        lowCheck.setVisibility(View.GONE);
        highCheck.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        configDao = StorageManager.getInstance().getGroupConfigDao();
        // A stored value other than 0, 1 or 2 changes no mark, so the marks keep their layout
        // visibility.
        switch (configDao.getPhotoCountLimit()) {
            case 1:
                selectCheckmark(normalCheck);
                break;
            case 2:
                selectCheckmark(highCheck);
                break;
            case 0:
                selectCheckmark(lowCheck);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.activity_set_upload_quality);
        initToolbar();
        View src = findViewById(IdResources.normal);
        // Each row contains a child with the same "checked" id, so the lookup is done within the
        // row and not the whole screen.
        normalCheck = src.findViewById(IdResources.checked);
        src.setOnClickListener(this);
        src = findViewById(IdResources.low);
        lowCheck = src.findViewById(IdResources.checked);
        src.setOnClickListener(this);
        src = findViewById(IdResources.high);
        highCheck = src.findViewById(IdResources.checked);
        src.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdResources.normal) {
            selectCheckmark(normalCheck);
            configDao.setPhotoCountLimit(1);
        } else if (id == IdResources.low) {
            selectCheckmark(lowCheck);
            configDao.setPhotoCountLimit(0);
        } else if (id == IdResources.high) {
            selectCheckmark(highCheck);
            configDao.setPhotoCountLimit(2);
        }
        // Saves after every click, including a tap on the row that is already selected.
        configDao.save();
    }
}
