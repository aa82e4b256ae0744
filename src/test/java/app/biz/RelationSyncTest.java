/*
 * Checks that a trial login against the server replacement, followed by setAccount, fills the new
 * user's entity store with related entities. The login call blocks until the server answers, but
 * the relations show up only later, so the test polls the store while idling the main looper.
 * Relation type 4 is read as the user's class and type 2 as the child, and the child is expected
 * to point back to that class.
 */
package app.biz;

import app.network.config.server.url.ServerConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.dao.relation.Entity;
import app.dao.relation.EntityDao;
import server.ServerReplacement;

/** Against the server replacement on server.url's port (pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class RelationSyncTest {
    private final ServerReplacement server = new ServerReplacement();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server; the login below depends on it already listening.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void trialLoginThenSetAccountStoresRelationsAndUserInfosInUserDb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppProperties and DataCenter are initialised before the login so that setAccount below
        // has the application to work with.
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        LoginResponse login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        // The server replacement answers the trial login with ontrial set to 1.
        assertEquals(1, login.ontrial);
        // The relations are expected to appear only after this call, which is why the polling
        // starts afterwards.
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));

        EntityDao entities = DataCenter.getAccountStorage().getEntityStore();
        // At most 500 rounds of about 10 ms, roughly 5 s, until a class is related to the user.
        for (int i = 0; i < 500 && entities.getRelatedEntitiesOfType(login.userId, 4).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Entity> classes = entities.getRelatedEntitiesOfType(login.userId, 4);
        assertEquals(1, classes.size());
        // The class nickname is the three area parts given to trialLogin joined by spaces, plus "
        // class".
        assertEquals("Zhejiang Hangzhou Xihu class", classes.get(0).getNickname());
        // The child is operable too; its class is stored as the one holding it.
        List<Entity> children = entities.getRelatedEntitiesOfType(login.userId, 2);
        assertEquals("Child of " + login.userId, children.get(0).getNickname());
        // The child's first related entity must be the very class found above, matched by uid.
        assertEquals(classes.get(0).getUid(), entities.getFirstRelatedEntity(children.get(0).getUid()).getUid());
        // A positive update time shows the class row was stamped when it was stored.
        assertTrue(entities.findByUid(classes.get(0).getUid()).getUpdateTime() > 0);
    }
}
