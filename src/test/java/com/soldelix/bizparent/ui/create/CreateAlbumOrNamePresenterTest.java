/*
 * Checks that the create presenter turns the chosen photos into a new named group whose id lies
 * above any stored group id. Each test signs in, stores photos and hands them to the presenter
 * through setFeatures, then calls create. create starts createGroup and waits for the listener to
 * append an integer to the results list. That list is the presenter's only output here: it holds a
 * new group id, or 1 for a taken name. The stored groups and relations are then read back from the
 * data hub to confirm what was written.
 */
package com.soldelix.bizparent.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.lib.group.storage.GroupRecord;

@RunWith(RobolectricTestRunner.class)
public class CreateAlbumOrNamePresenterTest {

    /**
     * Stores a PhotoInfo with that md5 and a path under DCIM, then wraps it as a feature item, so
     * the presenter works on a photo the store already holds.
     */
    private PhotoFeatureItem photo(String md5) {
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath("/sdcard/DCIM/" + md5 + ".jpg");
        AppDataHub.getInstance().getPhotoStore().insertOrUpdate(photo);
        PhotoFeatureItem item = new PhotoFeatureItem();
        item.setPhotoInfo(photo);
        return item;
    }

    /** DataCenter outlives a test: the component is registered once for the class. */
    private static boolean registered;

    /**
     * Waits for one new entry by comparing against the size before the call, polling up to 500
     * times at 10 ms while idling the main looper, and returns that entry. If nothing arrives,
     * results.get(before) throws an index error and the test fails.
     */
    private int create(CreateAlbumOrNamePresenter presenter, List<Integer> results, String name) throws Exception {
        int before = results.size();
        presenter.createGroup(name);
        for (int i = 0; i < 500 && results.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(before);
    }

    /** The app started with uid signed in. */
    private static void signIn(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            registered = true;
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        }
        AccountInfo account = new AccountInfo();
        account.setUid(uid);
        account.setToken("tok");
        // From here on, the data center works under this account, always with the same token.
        DataCenter.getInstance().setAccount(account);
    }

    @Test
    public void selectedPhotosBecomeANewNamedGroupOnce() throws Exception {
        signIn("create");

        List<Integer> results = new ArrayList<>();
        // The listener appends each result to results, which is the list create watches.
        CreateAlbumOrNamePresenter presenter = new CreateAlbumOrNamePresenter(results::add);
        presenter.setFeatures(Arrays.asList(photo("c1"), photo("c2")));
        int groupId = create(presenter, results, "Trip");
        // The returned id must lie above 1.
        assertTrue(groupId > 1);
        assertEquals("Trip", AppDataHub.getInstance().getGroupDao().findByGroupId(groupId).getName());
        List<String> md5s = new ArrayList<>();
        for (GroupRelationInfo relation : AppDataHub.getInstance().getRelationDao().listByGroup(groupId)) {
            md5s.add(relation.getMd5());
        }
        // Natural order, so the check does not depend on the order in which the relations come
        // back.
        md5s.sort(null);
        assertEquals(Arrays.asList("c1", "c2"), md5s);

        // A name already taken is refused with 1 and makes no group.
        assertEquals(1, create(presenter, results, "Trip"));
        // Still one stored name, since the second call with "Trip" created nothing.
        assertEquals(1, AppDataHub.getInstance().getGroupDao().findGroupNames().size());
    }

    @Test
    public void aNewGroupKeepsClearOfStoredGroupIds() throws Exception {
        signIn("create2");
        // A named group is stored, and no photo is related to any group yet.
        GroupRecord ann = new GroupRecord();
        // 20003 is the only stored id here, so a new group must land above it without overwriting
        // Ann.
        ann.setGroupId(20003);
        ann.setName("Ann");
        AppDataHub.getInstance().getGroupDao().insertOrUpdate(ann);

        List<Integer> results = new ArrayList<>();
        CreateAlbumOrNamePresenter presenter = new CreateAlbumOrNamePresenter(results::add);
        presenter.setFeatures(Arrays.asList(photo("d1")));
        int groupId = create(presenter, results, "Trip");
        assertTrue(groupId > 20003);
        // Ann reads back unchanged, showing that the new group did not take her id.
        assertEquals("Ann", AppDataHub.getInstance().getGroupDao().findByGroupId(20003).getName());
        assertEquals("Trip", AppDataHub.getInstance().getGroupDao().findByGroupId(groupId).getName());
    }
}
