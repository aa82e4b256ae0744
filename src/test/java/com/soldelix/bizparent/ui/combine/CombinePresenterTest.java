/*
 * Exercises the combine presenter against the real data hub, with the test class itself acting as
 * the view. Each of the view's three callbacks only stores its argument in a field. setUp seeds
 * five groups and three photo relations before each test. Each test then calls a presenter method,
 * polls with await until the matching field is filled, and checks both the delivered list and the
 * stored groups and relations. One test merges an unnamed group into a named one; the other sets a
 * group's state and reloads the list under another mode.
 */
package com.soldelix.bizparent.ui.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizparent.model.CombineItem;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupInfo;

@RunWith(RobolectricTestRunner.class)
public class CombinePresenterTest implements CombineView {
    /**
     * Static, so it outlives a single test instance: registration runs in the first setUp only,
     * and later tests reuse that component.
     */
    private static boolean registered;
    private List<CombineItem> loaded;
    private Integer mergedInto;
    private List<CombineItem> changed;
    private AppDataHub hub;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        AccountInfo account = new AccountInfo();
        account.setUid("c1");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        hub = AppDataHub.getInstance();
        // Groups 1 and 8 are unnamed, and 7, 9 and 10 are named, with 10 alone at state 1. The
        // relations put m1 and m2 in group 8 and m3 in group 7, so merging 8 into 7 should leave
        // three relations in 7.
        group(1, "", 0);
        group(7, "Ann", 0);
        group(8, "", 0);
        group(9, "Bob", 0);
        group(10, "Cid", 1);
        relation("m1", 8);
        relation("m2", 8);
        relation("m3", 7);
    }

    private void group(int id, String name, int state) {
        GroupInfo group = new GroupInfo();
        group.setGroupId(id);
        group.setName(name);
        group.setState(state);
        group.setCoverPath("/sdcard/" + id + ".jpg");
        hub.getGroupDao().insert(group);
    }

    private void relation(String md5, int groupId) throws Exception {
        GroupRelationInfo info = new GroupRelationInfo();
        info.setMd5(md5);
        info.setGroupId(groupId);
        hub.getRelationDao().insert(info);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 seconds in all, idling the main looper each
     * round so results the presenter posts there reach the callbacks. On timeout it returns
     * quietly, and the next assertion fails instead.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<String> names(List<CombineItem> items) {
        List<String> names = new ArrayList<>();
        for (CombineItem item : items) {
            // Joins the id and the first letter as a string, so group 7 named Ann gives "7A" and
            // unnamed group 8 gives "8#".
            names.add(item.getGroupId() + item.getFirstLetter());
        }
        return names;
    }

    @Test
    public void mergeMovesRelationsToTheKeptGroupAndDeletesTheOthers() throws Exception {
        CombinePresenter presenter = new CombinePresenter(this);
        presenter.loadCombineData(0, -1);
        await(() -> loaded != null);
        // Special group 1 and the hidden group 10 are left out; unnamed groups come last.
        assertEquals(Arrays.asList("7A", "9B", "8#"), names(loaded));

        // loaded.get(2) is the "8#" entry, so group 8 is merged into group 7.
        presenter.mergeGroups(Collections.singletonList(loaded.get(2)), 7);
        await(() -> mergedInto != null);
        assertEquals(7, mergedInto.intValue());
        // Group 7 held m3 and gains m1 and m2 from group 8, so 1 + 2 = 3.
        assertEquals(3, hub.getRelationDao().listByGroup(7).size());
        assertEquals(0, hub.getRelationDao().listByGroup(8).size());
        assertNull(hub.getGroupDao().findByGroupId(8));
    }

    @Test
    public void hidingMovesGroupsToTheShowList() throws Exception {
        CombinePresenter presenter = new CombinePresenter(this);
        presenter.loadCombineData(2, -1);
        await(() -> loaded != null);
        // The first item of this load is expected to be group 7, since group 7's state is the one
        // checked next.
        presenter.updateBlacklistState(Collections.singletonList(loaded.get(0)));
        await(() -> changed != null);
        assertEquals(1, hub.getGroupDao().findByGroupId(7).getState());

        // Cleared so that the next await waits for the fresh load instead of passing at once on
        // the earlier list.
        loaded = null;
        presenter.loadCombineData(3, -1);
        await(() -> loaded != null);
        // Mode 3 lists the groups at state 1: group 7, just changed, and group 10, seeded that
        // way.
        assertEquals(Arrays.asList("7A", "10C"), names(loaded));
    }

    @Override
    public void onDataLoaded(List<CombineItem> dataList) {
        // await in the tests polls these fields for a non-null value, so each callback marks its
        // step as finished.
        loaded = dataList;
    }

    @Override
    public void onMergeFinished(int groupId) {
        mergedInto = groupId;
    }

    @Override
    public void onBlacklistUpdated(List<CombineItem> dataList) {
        changed = dataList;
    }
}
