/*
 * Lays out the check-album screen and looks up its title, right-hand action, all-albums and
 * personal-album tabs, list, side bar, select button and a plain view, all inside `initViews`.
 * Subclasses pick the concrete presenter through the type parameter and add the view behaviour.
 */
package com.soldelix.bizgroup.ui.checkalbum;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.BizLayouts;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.widget.SideBar;

public abstract class BaseCheckAlbumActivity<P extends BaseCheckAlbumPresenter> extends
    PresenterActivity<BaseCheckAlbumPresenter> implements CheckAlbumView {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout has to be set before any `findViewById` call, or every lookup below returns
        // null.
        setContentView(BizLayouts.activity_check_album);
        TextView tvTitle = findViewById(BizIds.tv_title);
        TextView tvRight = findViewById(BizIds.tv_right);
        TextView tvAllAlbum = findViewById(BizIds.tv_all_album);
        TextView tvPersonAlbum = findViewById(BizIds.tv_person_album);
        RecyclerView recyclerView = findViewById(BizIds.recycler_view);
        SideBar sidebar = findViewById(BizIds.sidebar);
        TextView tvSelect = findViewById(BizIds.tv_select);
        View view = findViewById(BizIds.view);
    }
}
