/*
 * Loads candidate album paths for the first-run chooser off the main thread and hands them to its
 * PathChoiceView on the main thread. On failure it logs the error and still calls showPathChoices,
 * with two empty lists, so the view can dismiss its loading state.
 */
package com.soldelix.littlememory.parent;

import android.annotation.SuppressLint;

import androidx.core.util.Pair;

import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.bizgroup.util.PathLoader;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.b_2;

import java.util.ArrayList;
import java.util.List;

public class ParentPresenter extends BasePresenter<PathChoiceView> {
    @SuppressLint("CheckResult")
    public ParentPresenter(PathChoiceView view) {
        super(view);
    }

    @SuppressLint("CheckResult")
    public void loadAlbumPaths() {
        // PathLoader.loadPaths(false) runs on a background thread, and both lists go to the view
        // unchanged.
        ThreadUtils.getInstance().runAsync(() -> {
            Pair<List<ChoosePathItem>, List<ChoosePathItem>> pair = PathLoader.loadPaths(false);
            // The pair's first goes to path and its second to invalidPath.
            runOnMain(() -> view.showPathChoices(pair.first, pair.second));
        }, e -> {
            b_2.a("ParentPresenter", "load path fail", e);
            runOnMain(() -> view.showPathChoices(new ArrayList<>(), new ArrayList<>()));
        });
    }

}
