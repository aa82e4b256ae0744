/*
 * Tests GroupErrorPresenter on one stored group 6 named Cal that holds photo e1. The test loads
 * the group's photos and then disbands it. It checks that the group row is deleted, the relation
 * moves to group -2, and the name is kept as a JSON array under account setting 19. await polls
 * until the view records each result.
 */
package com.soldelix.bizparent.ui.grouperror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupInfo;

@RunWith(RobolectricTestRunner.class)
public class GroupErrorPresenterTest {

    /** Records what the presenter shows. */
    static class View implements GroupErrorView {
        /**
         * The presenter writes these fields, and the test reads them back after idling the main
         * looper.
         */
        List<PhotoFeatureItem> photos;
        boolean home;
        public void showPhotos(List<PhotoFeatureItem> items) { photos = items; }
        public void navigateHome() { home = true; }
    }

    /**
     * Runs up to 500 rounds of a 10 ms sleep plus a main looper idle, about five seconds. On
     * timeout it returns silently, so the assertions that follow report the failure.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void disbandingAWrongGroupSendsItsPhotosBackAndKeepsTheName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        AccountInfo account = new AccountInfo();
        account.setUid("grouperror");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        GroupInfo group = new GroupInfo();
        group.setGroupId(6);
        group.setName("Cal");
        AppDataHub.getInstance().getGroupDao().insert(group);
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5("e1");
        photo.setPath("/sdcard/DCIM/e1.jpg");
        AppDataHub.getInstance().getPhotoStore().insertOrUpdate(photo);
        GroupRelationInfo relation = new GroupRelationInfo();
        relation.setMd5("e1");
        relation.setGroupId(6);
        AppDataHub.getInstance().getRelationDao().insert(relation);

        View view = new View();
        GroupErrorPresenter presenter = new GroupErrorPresenter(view);
        // The group id is set before loadPhotos, which loads that group's photos.
        presenter.setGroupId(6);
        presenter.loadPhotos();
        await(() -> view.photos != null);
        assertEquals(1, view.photos.size());
        assertEquals("e1", view.photos.get(0).getPhotoInfo().getMd5());

        // Disbanding ends with navigateHome, so home turning true is the signal that the work
        // finished.
        presenter.disbandGroup();
        await(() -> view.home);
        assertTrue(view.home);
        assertNull(AppDataHub.getInstance().getGroupDao().findByGroupId(6));
        // The photo has no faces counted, so it goes to -2 rather than the unsorted group 0.
        assertEquals(1, AppDataHub.getInstance().getRelationDao().listByGroup(-2).size());
        // The kept names are stored as a JSON array string under account setting 19.
        assertEquals("[\"Cal\"]", DataCenter.getInstance().getAccountStorage().getSettings().getString(19, null));
    }
}
