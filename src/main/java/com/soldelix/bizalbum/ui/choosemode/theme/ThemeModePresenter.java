/*
 * Builds the theme groups for the choose-mode screen from the page relation DAO and keeps the
 * view's progress in step with database changes. loadData runs on a ThreadUtils worker, sorting
 * each page either into a shared common group, when its tag is positive, or into its own theme's
 * group. It then posts the finished list, or null after an error, to the view on the main thread.
 * Between onCreate and onDestroy a DAO listener turns each changed row that is still found into an
 * updateProgress call, and every call to the view is skipped once the view is null.
 */
package com.soldelix.bizalbum.ui.choosemode.theme;

import com.soldelix.bizalbum.model.ThemeModeChildItem;
import com.soldelix.bizalbum.model.ThemeModeItem;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import app.res2.StringResourceIds;
import app.album.database.AlbumDatabaseManager;
import app.album.database.PageInfo;
import app.album.database.PageRelationDao;
import app.base.display.AppUtils;
import app.lib.data.db.store.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

public final class ThemeModePresenter extends BasePresenter<ThemeModeView> {

    /**
     * Used as the log tag when loading fails.
     */
    private final String tag = "ThemeModePresenter";

    private final PageRelationDao dataSource = AlbumDatabaseManager.instance.getPageRelationDao();

    /**
     * Active only while registered, between onCreate and onDestroy.
     */
    private final BaseDao.ChangeListener<Long, PageInfo> changeListener = new LocalChangeListener<>(this);

    public ThemeModePresenter(ThemeModeView view) {
        super(view);
    }

    public final void loadData() {
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                final List<ThemeModeItem> groups = new ArrayList<>();
                String commonTitle = AppUtils.getString2(StringResourceIds.theme_common);
                // The true flag marks the common group; its title and name are both the
                // theme_common string.
                final ThemeModeItem item = new ThemeModeItem(true, commonTitle);
                String commonName = AppUtils.getString2(StringResourceIds.theme_common);
                item.setName(commonName);
                List<String> themes = dataSource.findThemes();
                for (String theme : themes) {
                    ThemeModeItem themeItem = new ThemeModeItem(false, theme);
                    // Pages come back in the DAO's order, and cells appear in that order.
                    List<PageInfo> pageList = dataSource.findByThemeOrdered(theme);
                    for (PageInfo page : pageList) {
                        String pageName = page.getName();
                        if (pageName == null) {
                            pageName = "";
                        }
                        // The group name is overwritten for each page, so it ends up as the last
                        // page's name, while each child takes the name of its own page, with an
                        // empty string in place of null.
                        themeItem.setName(pageName);
                        // Progress -1f and a null title mark both values as not loaded, so the
                        // adapters fetch them later.
                        ThemeModeChildItem pageItem = new ThemeModeChildItem(page.getOrderId(), page.getAlbumId(), page.getUserId(),
                                page.getSheetId(), page.getPageId(), page.getPosition(), theme, themeItem.getName(), null, -1f);
                        // Tagged pages go to the common group, with the page name as title; the
                        // contains check, which relies on ThemeModeChildItem equality, keeps an
                        // equal item from being added twice.
                        if (page.getTag() > 0) {
                            if (!item.getItems().contains(pageItem)) {
                                pageItem.setTitle(page.getName());
                                item.getItems().add(pageItem);
                            }
                        } else {
                            themeItem.getItems().add(pageItem);
                        }
                    }
                    // A theme whose pages are all tagged produces no group of its own.
                    if (!themeItem.getItems().isEmpty()) {
                        groups.add(themeItem);
                    }
                }
                if (!item.getItems().isEmpty()) {
                    // The common group goes first, and only when it has items; the adapter's hint
                    // logic for rows 0 and 1 depends on this order.
                    groups.add(0, item);
                }
                runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        ThemeModeView view = ThemeModePresenter.this.view;
                        if (view != null) {
                            view.setThemeModes(groups);
                        }
                    }
                });
            }
        }, new ThreadUtils.ErrorCallback() {
            @Override
            public final void onError(Exception ex) {
                // After logging, the view receives null instead of a list.
                com.winom.olog.b_2.a(tag, "load Album Data Error", ex);
                runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        ThemeModeView view = ThemeModePresenter.this.view;
                        if (view != null) {
                            view.setThemeModes(null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same listener type value must be used in removeListener so the registration is
        // undone.
        dataSource.addListener(2, changeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataSource.removeListener(2, changeListener);
    }

    private final class LocalChangeListener<K, T> implements BaseDao.ChangeListener<Long, PageInfo> {
        LocalChangeListener(ThemeModePresenter presenter) {
        }

        @Override
        public final void onChanged(int type, Long localId, int changeType) {
            // Each change is resolved by its row id; a row that can no longer be found is ignored,
            // and type and changeType are not used.
            final PageInfo bean = dataSource.findByRowId(localId);
            if (bean != null) {
                runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        ThemeModeView view = ThemeModePresenter.this.view;
                        if (view != null) {
                            view.updateProgress(bean);
                        }
                    }
                });
            }
        }
    }

}
