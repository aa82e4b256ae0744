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

import f.a.g_2;
import f.a.q.f_2;
import f.a.w.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads classes for the publish picker. Every result is dropped once the view is gone.
 */
public class PublishClassPresenter extends BasePresenter<PublishClassView2> {
    private EntityDao classRepo;
    private EntityRelationDao tagRepo;

    public PublishClassPresenter(PublishClassView2 view) {
        super(view);
        classRepo = DataCenter.getAccountStorage().getEntityDao();
        tagRepo = DataCenter.getAccountStorage().getEntityRelationDao();
    }

    @SuppressLint("CheckResult")
    public void loadClasses() {
        // Loads entities of type 4 related to the current account.
        g_2.b(() -> classRepo.getRelatedEntitiesOfType(
                DataCenter.getInstance().getAccountId(),
                4)
        ).b(b_2.b())
                .a(f.a.m.b.a_2.a())
                .a((classes) -> {
                    if (view != null) {
                        view.setDefaultClass(classes);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadClassesByKeyword(String keyword) {
        // Relations whose entity A matches the keyword give their entity B ids. These ids are then
        // resolved to full entities.
        g_2.b(() -> tagRepo.listByEntityA(keyword)).a((list) -> {
            List<String> classIds = new ArrayList<>();
            for (EntityRelation relation : list) {
                classIds.add(relation.getEntityB());
            }
            return g_2.b(new PublishClassCallable(classIds));
        }).a((f_2<List<String>, g_2<List<Entity>>>) EntityBiz::fetchUserInfos)
                .b(b_2.b())
                .a(f.a.m.b.a_2.a())
                .a((classes) -> {
                    if (view != null) {
                        view.setClassList(classes);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadClassTag(String classId) {
        // An empty class id skips the lookup.
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        EntityBiz.fetchUserInfos(Collections.<String>singletonList(classId))
                .a(f.a.m.b.a_2.a())
                .a((classes) -> {
                    // Only the first returned entity's nickname is used.
                    if (view != null && classes != null && classes.size() > 0) {
                        view.setFirstClassName(classes.get(0).getNickname());
                    }
                });
    }
}
