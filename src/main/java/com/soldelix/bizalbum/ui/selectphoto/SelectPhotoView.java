/*
 * Callbacks the presenter uses to show photos, scroll, and set titles.
 */
package com.soldelix.bizalbum.ui.selectphoto;

import java.util.List;

public interface SelectPhotoView {
    void showPhotoList(List<Object> list);
    void scrollToIndex(int index);
    void showTitle(String title);
}
