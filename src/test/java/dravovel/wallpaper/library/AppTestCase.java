package dravovel.wallpaper.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dravovel.wallpaper.library.data.PrefManager;

/** The app under Robolectric with its server on MockWebServer, the stored config pointing there. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final int ALBUM = 7;
    protected final MockWebServer server = new MockWebServer();

    @Before
    public void storeConfig() throws Exception {
        server.start();
        PrefManager.getInstance().baseUrl().put(server.url("/").toString()).albumId().put(ALBUM).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, as threads and the network answer. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
