/*
 * Receives page file change notices once QuickCopyPresenter.onCreate registers it, reloads the
 * changed file by its local id, and posts a ProgressNotifier through the presenter's runOnUiThread
 * to reach the view.
 */
package com.soldelix.bizalbum.ui.quickcopy;

import core.lib.album.data.DataCenter;
import core.lib.album.data.PageFileItem;
import core.lib.storage.db.observer.api.ChangeNotifier;

final class ProgressListener
    implements ChangeNotifier.Listener<Long, PageFileItem>
{
    final QuickCopyPresenter presenter;

    @Override
    public final void onChange(int i, Long fileLocalId, int j)
    {
        PageFileItem fileItem = DataCenter.INSTANCE.getPageFileDao().queryByLocalId(fileLocalId.longValue());
        // A null lookup result posts nothing, so the view gets no progress call.
        if(fileItem != null)
            presenter.runOnUiThread(new ProgressNotifier(fileItem, this));
    }
    ProgressListener(QuickCopyPresenter quickcopypresenter)
    {
        presenter = quickcopypresenter;
    }
}
