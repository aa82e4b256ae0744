/*
 * Receives page relation change notices once QuickCopyPresenter.onCreate registers it, looks up
 * the changed page's state by local id, and posts a PageStateNotifier through the presenter's
 * runOnUiThread to reach the view.
 */
package com.soldelix.bizalbum.ui.quickcopy;

import core.lib.album.data.DataCenter;
import core.lib.album.data.PageRelationInfo;
import core.lib.storage.db.observer.api.ChangeNotifier;

import f.e_2;

final class PageStateListener
    implements ChangeNotifier.Listener<Long, PageRelationInfo>
{
    final QuickCopyPresenter presenter;

    @Override
    public final void onChange(int i, Long localId, int j)
    {
        e_2<String, Boolean> result = DataCenter.INSTANCE.getPageRelationDao().queryPageState(localId.longValue());
        // A null lookup result posts nothing, so that change never reaches the view.
        if(result != null)
            presenter.runOnUiThread(new PageStateNotifier(result, this));
    }

    PageStateListener(QuickCopyPresenter quickcopypresenter)
    {
        presenter = quickcopypresenter;
    }
}
