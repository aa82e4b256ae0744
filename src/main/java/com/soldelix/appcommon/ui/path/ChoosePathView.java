package com.soldelix.appcommon.ui.path;

import com.soldelix.bizgroup.model.ChoosePathItem;

import java.util.List;

/**
 * 设置相册界面
 */
public interface ChoosePathView {
    /**
     * 显示相册数据
     *
     * @param paths    全部相册
     * @param selected 已选择的相册
     */
    void showPaths(List<ChoosePathItem> paths, List<ChoosePathItem> selected);

}
