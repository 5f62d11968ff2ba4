/*
 * Each test gets a fresh MockWebServer, started before it and shut down after; the default reply
 * lists red and blue, whose URLs point back at the server so every image load gets the same stub
 * PNG. The server URL and ALBUM are stored as the app's config before any activity starts, and
 * subclasses may change reply or replyCode before the request they target. The main looper is
 * driven by hand in open and waitUntil, in small real-time steps so the server threads can answer.
 */
package dravovel.wallpaper.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dravovel.wallpaper.library.data.PrefManager;
import dravovel.wallpaper.library.ui.activity.MainActivity;

/**
 * The app under Robolectric, its stored config pointing at a MockWebServer that records the .php
 * calls in {@link #calls} and answers them with {@link #reply}, after a first frame as a network
 * would, and any other path with an album image.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Album id stored in the config and also given as each default image's category_id.
     */
    protected static final int ALBUM = 7;
    protected final MockWebServer server = new MockWebServer();
    /**
     * Written by the server's dispatch thread and read by the test thread, hence a thread-safe
     * list.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected String reply;
    protected int replyCode = 200;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server.start();
        String base = server.url("/").toString();
        reply = "{\"error_code\":0,\"images\":[" + image(base, "red") + "," + image(base, "blue") + "]}";
        // Read relative to the working directory; every non-.php path is answered with these
        // bytes.
        final byte[] png = Files.readAllBytes(Paths.get("stubs/server/albums/1/red.png"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith(".php")) {
                    // Records the path plus the form body, e.g.
                    // /getImages.php?token=...&id=7&popular=false, the shape the tests compare
                    // against.
                    calls.add(request.getPath() + "?" + request.getBody().readUtf8());
                    return new MockResponse().setResponseCode(replyCode).setBody(reply)
                            .setBodyDelay(100, TimeUnit.MILLISECONDS);
                }
                return new MockResponse().setBody(new Buffer().write(png));
            }
        });
        PrefManager.getInstance().baseUrl().put(base).albumId().put(ALBUM).commit();
    }

    /**
     * E.g. red gives url and url_thumb base plus red.png, image_id red.png, name red and
     * category_id 7.
     */
    private static String image(String base, String name) {
        return "{\"url\":\"" + base + name + ".png\",\"url_thumb\":\"" + base + name + ".png\",\"image_id\":\""
                + name + ".png\",\"name\":\"" + name + "\",\"category_id\":\"" + ALBUM + "\"}";
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected static void disconnect() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Starts the main screen, waits for its Wallpapers grid and picks the options menu's item. */
    protected void open(int item) throws InterruptedException {
        activity = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> grid().getAdapter() != null);
        // Item 0 is Wallpapers, already shown at start, so nothing is clicked; other numbers are
        // category menu ids.
        if (item > 0) {
            shadowOf(activity).clickMenuItem(item);
            // Runs the fragment transaction the click queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected GridView grid() {
        return (GridView) activity.findViewById(R.id.images_grid);
    }

    /** Runs the main looper until the condition holds, as threads and the network answer. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds: the sleep lets background threads work
        // and idleFor runs the main-looper tasks that come due.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
