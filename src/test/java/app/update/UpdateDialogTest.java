/*
 * Starts the local server replacement before each test and stops it afterwards. The test asks the
 * server for the latest version through the Retrofit EntityService and shows an UpdateDialog built
 * from that answer. Once the main looper has run, it reads the dialog's description, size and
 * cancel button from its views.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soldelix.tonot.common.network.EntityService;
import com.soldelix.tonot.common.network.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.display.AppProperties;
import app.network.config.server.url.ServerConfig;
import app.res.IdResources;
import app.res.ThemeResources;
import server.ServerReplacement;

/** Against the server replacement on server.url's port (pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private final ServerReplacement server = new ServerReplacement();

    @Before
    public void setUp() throws Exception {
        // The port is taken from BASE_URL, so the client's requests reach this server.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void latestVersionFromServerIsOfferedInTheDialog() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        // Version 205, the APK link, md5, a size of 12.5, update type 1 and the description; the
        // asserts below show 12.5 rendered as Size: 12.5MB.
        server.setLatestApp("205", ServerConfig.BASE_URL + "files/app.apk", "abc", 12.5, 1, "Faster scans");
        EntityService.UpdateResponse response = RetrofitClient.instance()
                .createApiService(EntityService.class).getNewVersion().blockingFirst();
        assertEquals("205", response.versionName);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is built on this activity, so it gets an AppCompat theme from it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        UpdateDialog dialog = new UpdateDialog(activity, ThemeResources.MyDialogStyle, response);
        dialog.show();
        // Runs the work that show() posted to the main thread before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("Faster scans", ((TextView) dialog.findViewById(IdResources.tv_desc)).getText().toString());
        assertEquals("Size: 12.5MB", ((TextView) dialog.findViewById(IdResources.tv_size)).getText().toString());
        // update type 1 is a forced update: no way to decline it
        assertEquals(View.GONE, dialog.findViewById(IdResources.tv_cancel).getVisibility());
    }
}
