/*
 * Callbacks the presenter uses to show a loaded list or a load failure.
 */
package com.soldelix.bizalbum.ui.albumprogress;

import com.soldelix.bizalbum.model.AlbumProgressItem;

import java.util.List;

public interface AlbumProgressView {

    void showError();

    void showItems(List<AlbumProgressItem> items);
}
