/*
 * Binds each cloud album to a list row showing its name, a creator line and a selection mark. The
 * mark reads the presenter's live selection, so the activity must notify a row after toggling it
 * for the row to redraw.
 */
package com.soldelix.bizparent.ui.cloud;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.base.display.AppUtils;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.cloud.storage.CloudContact;

import java.util.List;

public class CloudAlbumAdapter extends BaseQuickAdapter<CloudContact, BaseViewHolder> {

    private CloudAlbumPresenter presenter;

    public CloudAlbumAdapter(List<CloudContact> data, CloudAlbumPresenter presenter) {
        super(LayoutRes.cloud_album_item, data);
        this.presenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudContact item) {
        // Selection is tested with CloudContact equality against the shared list, so albums
        // rebuilt from a new load match only if equality covers them.
        helper.setGone(IdRes.iv_select, presenter.getSelectedAlbums().contains(item));
        helper.setText(IdRes.tv_title, item.getName());
        helper.setText(IdRes.tv_desc, AppUtils.getFormattedString(StringIds.create_member, item.getCreatePerson()));
    }
}
