/*
 * Loads the tool album data through the network service and passes the result to the attached
 * ToolView. The request runs on the IO scheduler and its callbacks run on the main thread. Success
 * goes to showToolAlbum and any error goes to onLoadFail.
 */
package com.soldelix.littlememory.parent.ui.tool;

import android.annotation.SuppressLint;

import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.ToolsService;
import com.soldelix.tonot.uibase.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ToolPresenter extends BasePresenter<ToolView> {
    private ToolsService toolsService;

    public ToolPresenter(ToolView view) {
        super(view);
        toolsService = RetrofitClient.instance().createApiService(ToolsService.class);
    }

    @SuppressLint("CheckResult")
    public void loadToolAlbum() {
        // The query arguments are fixed, so every load sends the same request, and each callback
        // skips delivery if the view field is null.
        toolsService.queryToolAlbum(new ToolsService.QueryToolAlbum(0, "0", 1000, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        item -> {
                            if (view != null) {
                                view.showToolAlbum(item);
                            }
                        },
                        e -> {
                            if (view != null) {
                                view.onLoadFail();
                            }
                        }
                );
    }
}
