/*
 * Parent-side album check screen, reachable through the ARouter path "/biz/checkAlbum"; the shared
 * base activity does all the work, and this class only supplies the parent presenter.
 */
package com.soldelix.bizparent.ui.checkalbum;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.bizgroup.ui.checkalbum.BaseCheckAlbumActivity;
import com.soldelix.bizgroup.ui.checkalbum.BaseCheckAlbumPresenter;

@Route(path = "/biz/checkAlbum")
public class ParentCheckAlbumActivity extends BaseCheckAlbumActivity<ParentCheckAlbumPresenter> {

    /**
     * Called by the base class to build its presenter; passing this activity as the view compiles
     * only because the base activity implements CheckAlbumView.
     */
    @Override
    protected BaseCheckAlbumPresenter createPresenter() {
        return new ParentCheckAlbumPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }
}
