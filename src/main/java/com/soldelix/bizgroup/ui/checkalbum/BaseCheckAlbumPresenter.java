/*
 * Abstract presenter base that ties a `CheckAlbumView` to the shared `BasePresenter` wiring.
 */
package com.soldelix.bizgroup.ui.checkalbum;

import com.soldelix.tonot.uibase.BasePresenter;

public abstract class BaseCheckAlbumPresenter extends BasePresenter<CheckAlbumView> {

    public BaseCheckAlbumPresenter(CheckAlbumView view) {
        super(view);
    }
}
