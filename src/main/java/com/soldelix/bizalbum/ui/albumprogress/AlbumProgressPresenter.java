/*
 * Loads album order progress for the current keyword and page and shows it in an
 * AlbumProgressView. The server query runs on an IO thread and blocks there, and class and child
 * names are then filled from the local entity store. Any class or child id the store doesn't have
 * is collected and passed to fillNicknames. That method fetches those entities remotely, patches
 * the same item objects and calls showItems a second time. Callers set keyword and page before
 * calling loadAlbumProgress, and every result reaches the view on the main thread only if a view
 * is attached.
 */
package com.soldelix.bizalbum.ui.albumprogress;

import android.annotation.SuppressLint;

import com.soldelix.bizalbum.model.AlbumProgressItem;
import com.soldelix.bizalbum.model.NamePYItem;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.ListResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.Log;

import album.order.api.AlbumApi;

import app.biz.EntityBiz;

import app.dao.relation.Entity;
import app.dao.relation.EntityDao;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

public final class AlbumProgressPresenter extends BasePresenter<AlbumProgressView> {

    private final AlbumApi albumService;
    private final EntityDao entitiesDao;

    private String keyword;
    private int page;
    private final List<NamePYItem> items;

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Takes the entity DAO from the account storage and creates the Retrofit AlbumApi service
     * once. The keyword starts empty and the page at 0, so a load without setters queries page 0
     * with an empty keyword.
     */
    public AlbumProgressPresenter(AlbumProgressView View) {
        super(View);
        this.keyword = "";
        this.items = new ArrayList();
        EntityDao entitiesDao = DataCenter.getAccountStorage().getEntityStore();
        this.entitiesDao = entitiesDao;
        DataCenter.getAccountStorage().getSettings();
        Object service = RetrofitClient.instance().createApiService(AlbumApi.class);
        this.albumService = (AlbumApi) service;
    }

    public final String getKeyword() {
        return this.keyword;
    }

    public final List<NamePYItem> getItems() {
        return this.items;
    }

    public final int getPage() {
        return this.page;
    }

    public final void setKeyword(String str) {
        this.keyword = str;
    }

    public final void setPage(int i) {
        this.page = i;
    }

    @SuppressLint({"CheckResult"})
    public final void loadAlbumProgress() {
        // The callable does all the blocking work, and subscribeOn(Schedulers.io()) moves it off
        // the main thread. Only the delivery of the result switches back to the main thread.
        Single.fromCallable(new Callable<List<AlbumProgressItem>>() {
            @Override
            public List<AlbumProgressItem> call() {
                List<AlbumProgressItem> list = new ArrayList<>();
                getKeyword().length();
                ListResponse<AlbumProgressItem> response = null;
                try {
                    // blockingFirst makes the network call synchronous inside the callable. A
                    // failure is caught and logged, so response stays null and the view receives
                    // an empty list through showItems rather than showError.
                    response = (ListResponse<AlbumProgressItem>) albumService
                            .querySchoolOrders(new AlbumApi.QuerySchoolOrderItem(getKeyword(), getPage()))
                            .blockingFirst();
                } catch (Exception e) {
                    Log.e("UpdateRecordPresenter", "fail", e);
                }
                // ids whose names are not in the local database yet
                Set<String> set = new HashSet<>();
                if (response != null) {
                    Iterable<AlbumProgressItem> data = response.getData();
                    if (data != null) {
                        for (AlbumProgressItem item : data) {
                            // Each item costs two local lookups, one for its class id and one for
                            // its child id. A hit sets the name at once, and a miss queues the id,
                            // so an item can be shown first with only one of its names.
                            Entity entityInfoClass = entitiesDao.findByUid(item.getClassId());
                            if (entityInfoClass == null) {
                                set.add(item.getClassId());
                            } else {
                                item.setClassName(entityInfoClass.getNickname());
                            }
                            Entity entityInfoChild = entitiesDao.findByUid(item.getChildId());
                            if (entityInfoChild == null) {
                                set.add(item.getChildId());
                            } else {
                                item.setChildName(entityInfoChild.getNickname());
                            }
                            // Every item returned by the server is added, whether or not its names
                            // were found, so the first display has the full row count.
                            list.add(item);
                        }
                    }
                }
                // The remote lookup runs only when some id was missing. Otherwise this list is
                // final and the view receives showItems once.
                if (set.size() != 0) {
                    fillNicknames(set, list);
                }
                return list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AlbumProgressItem>>() {
            @Override
            public void accept(List<AlbumProgressItem> items) {
                // The inherited view field is checked for null, so a result that arrives after the
                // view is gone is dropped.
                AlbumProgressView view = AlbumProgressPresenter.this.view;
                if (view != null) {
                    view.showItems(items);
                }
            }
        }, new Consumer<Throwable>() {
            // This consumer only sees errors that escape the callable, such as exceptions from the
            // DAO lookups, because the network failure is already caught above.
            @Override
            public void accept(Throwable throwable) {
                AlbumProgressView view = AlbumProgressPresenter.this.view;
                if (view != null) {
                    view.showError();
                }
            }
        });
    }

    /**
     * Fetches the entities missing locally and fills in the class and child names of the items.
     */
    @SuppressLint({"CheckResult"})
    private final void fillNicknames(Set<String> set, final List<AlbumProgressItem> list) {
        // The ids are deduplicated by the set, so two items that share a class id cause one fetch.
        // The list is the same instance already shown, and it is mutated on the main thread before
        // it is shown again.
        EntityBiz.fetchUserInfos(new ArrayList(set)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Entity>>() {
            @Override
            public void accept(List<Entity> entityInfos) {
                // An empty or null result skips the second showItems, so the view keeps the first
                // display with the unresolved names left unset.
                if (!CollectionUtils.isEmpty(entityInfos)) {
                    // Each fetched entity is compared with the class id and the child id of every
                    // item, so one entity can fill names in several rows. The cost is entities
                    // times items.
                    for (Entity entityInfo : entityInfos) {
                        for (AlbumProgressItem item : list) {
                            if (Objects.equals(entityInfo.getUid(), item.getClassId())) {
                                item.setClassName(entityInfo.getNickname());
                            }
                            if (Objects.equals(entityInfo.getUid(), item.getChildId())) {
                                item.setChildName(entityInfo.getNickname());
                            }
                        }
                    }
                    AlbumProgressView view = AlbumProgressPresenter.this.view;
                    if (view != null) {
                        view.showItems(list);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            // Errors are only logged, and the view keeps showing the first, partly named list.
            @Override
            public void accept(Throwable throwable) {
                Log.e("UpdateRecordPresenter", "fail", throwable);
            }
        });
    }
}
