/*
 * Loads class entities for the class picker and pushes them to a PublishClassView2. Storage
 * queries run on the io scheduler and results arrive on the main thread, and every delivery first
 * checks that view is not null. loadClasses reads entities of type 4 related to the current
 * account id. loadClassesByKeyword turns matching relations into class ids before fetching their
 * entities, and loadClassTag fetches one class to show its nickname.
 */
package com.soldelix.bizparent.ui.publish;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.BasePresenter;

import app.biz.EntityBiz;
import app.dao.relation.Entity;
import app.dao.relation.EntityDao;
import app.dao.relation.EntityRelation;
import app.dao.relation.EntityRelationDao;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PublishClassPresenter extends BasePresenter<PublishClassView2> {
    private EntityDao classRepo;
    private EntityRelationDao tagRepo;

    public PublishClassPresenter(PublishClassView2 view) {
        super(view);
        classRepo = DataCenter.getAccountStorage().getEntityStore();
        tagRepo = DataCenter.getAccountStorage().getRelationStore();
    }

    /**
     * Runs getRelatedEntitiesOfType on io for the current account id and passes the result to
     * setDefaultClass on the main thread.
     */
    @SuppressLint("CheckResult")
    public void loadClasses() {
        Observable.fromCallable(() -> classRepo.getRelatedEntitiesOfType(
                DataCenter.getInstance().getAccountId(),
                4)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((classes) -> {
                    if (view != null) {
                        view.setDefaultClass(classes);
                    }
                });
    }

    /**
     * Each relation whose entity A is looked up by the keyword gives its entity B as a class id.
     * Those ids are fetched through EntityBiz.fetchUserInfos and passed to setClassList. An empty
     * error handler takes any failure, so the view's list stays as it was.
     */
    @SuppressLint("CheckResult")
    public void loadClassesByKeyword(String keyword) {
        Observable.fromCallable(() -> tagRepo.listByEntityA(keyword)).flatMap((list) -> {
            List<String> classIds = new ArrayList<>();
            for (EntityRelation relation : list) {
                classIds.add(relation.getEntityB());
            }
            return Observable.fromCallable(new PublishClassCallable(classIds));
        }).flatMap((Function<List<String>, Observable<List<Entity>>>) EntityBiz::fetchUserInfos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((classes) -> {
                    if (view != null) {
                        view.setClassList(classes);
                    }
                }, (throwable) -> {
                });
    }

    /**
     * Null or empty ids are ignored. Only the first returned entity's nickname is shown, and an
     * empty or null result changes nothing.
     */
    @SuppressLint("CheckResult")
    public void loadClassTag(String classId) {
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        EntityBiz.fetchUserInfos(Collections.<String>singletonList(classId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((classes) -> {
                    if (view != null && classes != null && classes.size() > 0) {
                        view.setFirstClassName(classes.get(0).getNickname());
                    }
                });
    }
}
