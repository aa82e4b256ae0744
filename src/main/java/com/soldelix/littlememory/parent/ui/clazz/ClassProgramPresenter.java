/*
 * Presenter for ClassProgramFragment; when it is constructed, it asks the account storage to load
 * class info and then child info.
 */
package com.soldelix.littlememory.parent.ui.clazz;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.BasePresenter;

public class ClassProgramPresenter extends BasePresenter<ClassProgramView> {

    public ClassProgramPresenter(ClassProgramView view) {
        super(view);
        DataCenter.getAccountStorage().loadClassInfo();
        DataCenter.getAccountStorage().loadChildInfo();
    }
}
