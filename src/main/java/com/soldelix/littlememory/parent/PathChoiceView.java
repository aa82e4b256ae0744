/*
 * Receives the valid and invalid album paths that ParentPresenter loads; ParentActivity implements
 * it.
 */
package com.soldelix.littlememory.parent;

import com.soldelix.bizgroup.model.ChoosePathItem;

import java.util.List;

public interface PathChoiceView {
    void showPathChoices(List<ChoosePathItem> path, List<ChoosePathItem> invalidPath);
}
