/*
 * Loads the album paths on a worker thread through PathLoader and hands them to the view on the
 * main thread. On success, the pair's first list is passed as all paths and its second as the
 * selected ones. On failure the error is logged and two empty lists are shown. Also keeps the
 * pathChanged flag, which the activity sets on a deselect and reads when saving.
 */
package com.soldelix.appcommon.ui.path;

import android.annotation.SuppressLint;

import androidx.core.util.Pair;

import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.bizgroup.util.PathLoader;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册逻辑处理类
 */
public class ChoosePathPresenter extends BasePresenter<ChoosePathView> {
    private static String TAG = "ChoosePathPresenter";
    /**
     * Starts false for each new presenter.
     */
    private boolean pathChanged;

    public ChoosePathPresenter(ChoosePathView view) {
        super(view);
    }

    public void setPathChanged(boolean pathChanged) {
        this.pathChanged = pathChanged;
    }

    public boolean isPathChanged() {
        return pathChanged;
    }

    @SuppressLint("CheckResult")
    public void loadPaths() {
        ThreadUtils.getInstance().execute(
                () -> {
                    Pair<List<ChoosePathItem>, List<ChoosePathItem>> loadPair = PathLoader.loadPaths(true);
                    runOnMain(
                            () -> {
                                view.showPaths(loadPair.first, loadPair.second);
                            }
                    );
                }, e -> {
                    // Failure still calls showPaths, so the view dismisses its loading state and
                    // shows an empty list.
                    b_2.a(TAG, "load path fail", e);
                    runOnMain(
                            () -> {
                                view.showPaths(new ArrayList<>(), new ArrayList<>());
                            }
                    );
                }
        );
    }


}
