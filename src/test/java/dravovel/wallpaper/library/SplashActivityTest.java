/*
 * Tests the splash screen under Robolectric in three cases: a served config, a server error, and
 * no connection. The first two cases start a mock server on the port named by the config_url
 * string resource and queue one response before the activity is set up. Each of them then waits
 * until the activity is finishing and checks what it left behind: the next started activity, the
 * values stored in PrefManager, or the latest toast. The third case clicks through the dialogs the
 * activity shows.
 */
package dravovel.wallpaper.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dravovel.wallpaper.library.data.PrefManager;
import dravovel.wallpaper.library.ui.activity.MainActivity;
import dravovel.wallpaper.library.ui.activity.SplashActivity;

public class SplashActivityTest extends AppTestCase {

    private final MockWebServer configServer = new MockWebServer();

    @After
    public void stopConfigServer() throws Exception {
        configServer.shutdown();
    }

    private SplashActivity startWithConfig(MockResponse config) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The port is taken from the app's own config URL rather than picked freely, so the server
        // listens on the port that URL names. The response has to be queued before setupActivity
        // runs the activity's creation.
        configServer.start(Uri.parse(context.getString(R.string.config_url)).getPort());
        configServer.enqueue(config);
        return Robolectric.setupActivity(SplashActivity.class);
    }

    @Test
    public void configIsStoredAndMainScreenOpens() throws Exception {
        SplashActivity splash = startWithConfig(new MockResponse()
                .setBody("{\"base_url\":\"http://localhost:9/\",\"album_id\":42}"));
        waitUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:9/", PrefManager.getInstance().baseUrl().getOr(null));
        assertEquals(42, (int) PrefManager.getInstance().albumId().getOr(-1));
    }

    @Test
    public void failedFetchShowsToastAndCloses() throws Exception {
        SplashActivity splash = startWithConfig(new MockResponse().setResponseCode(500));
        waitUntil(splash::isFinishing);
        assertEquals(splash.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // A failed fetch must not move on: no activity at all was started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutConnectionDialogRetriesOrCloses() throws Exception {
        disconnect();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.no_internet_try_again), shadowOf(dialog).getTitle());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks pending on the main looper, so whatever the click posted has run before
        // the latest dialog is read again.
        shadowOf(Looper.getMainLooper()).idle();
        // This compares identity, so it passes only if the retry led to a new dialog rather than
        // leaving the old one as the latest.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // This clicks the negative button of the newer dialog, which must leave the splash
        // activity finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
