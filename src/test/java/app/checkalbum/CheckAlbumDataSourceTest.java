package app.checkalbum;

import static org.junit.Assert.assertEquals;

import com.soldelix.bizgroup.model.CheckAlbumItem;
import com.soldelix.littlememory.ParentApplication;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;
import app.service.ServiceManager;

/** The album picker's data source, as the Application registers it, lists the user's groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ParentApplication.class)
public class CheckAlbumDataSourceTest {

    private static void group(GroupDao dao, int id, String name, int state) {
        GroupInfo info = new GroupInfo();
        info.setGroupId(id);
        info.setName(name);
        info.setState(state);
        dao.insert(info);
    }

    @Test
    public void groupsAreListedForBothTabs() {
        AccountInfo account = new AccountInfo();
        account.setUid("ca1");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        GroupDao dao = AppDataHub.getInstance().getGroupDao();
        group(dao, 0, null, 0);
        group(dao, 5, null, 0);
        group(dao, 4, "Bo", 0);
        group(dao, 3, "Ann", 0);
        group(dao, 6, "Hidden", 1);

        CheckAlbumDataSource source = ServiceManager.getInstance().get(CheckAlbumDataSource.class);
        // Tab 0: "All" first, named groups by name, unnamed ones, then the no-face group titled
        // from resources; hidden groups stay out.
        List<CheckAlbumItem> all = source.getAlbumItems(0);
        int[] ids = new int[all.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = all.get(i).getGroupId();
        }
        assertEquals("[-1, 3, 4, 5, 0]", java.util.Arrays.toString(ids));
        assertEquals("All", all.get(0).getName());
        assertEquals("No face found", all.get(4).getName());
        assertEquals("#", all.get(3).getFirstLetter());

        // Tab 1 holds only named groups above id 2, filed under their pinyin initial.
        List<CheckAlbumItem> named = source.getAlbumItems(1);
        assertEquals(2, named.size());
        for (CheckAlbumItem item : named) {
            assertEquals(item.getName().substring(0, 1), item.getFirstLetter());
        }
    }
}
