package dravovel.wallpaper.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dravovel.wallpaper.library.dom.Image;
import dravovel.wallpaper.library.ui.activity.MainActivity;
import dravovel.wallpaper.library.ui.activity.SplashActivity;

/**
 * The app's start, left out of the test run: runs it in Robolectric from SplashActivity against the
 * server at config_url, and prints the main screen once its grid has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash finishes either way: it starts MainActivity or closes with a toast.
        AppTestCase.waitUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // No next intent means the splash closed without going on; the latest toast says why.
        if (next == null) {
            throw new AssertionError("The splash closed: " + ShadowToast.getTextOfLatestToast());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.images_grid);
        // The adapter is set only once the images have arrived.
        AppTestCase.waitUntil(() -> grid.getAdapter() != null);
        System.out.println("Title: " + main.getActionBar().getTitle());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("Cell " + i + ": " + ((Image) grid.getAdapter().getItem(i)).name);
        }
    }
}
