/*
 * Tests DetailedActivity on the red image, opened by clicking the first Wallpapers cell and
 * building the activity from the intent that click started. Menu actions go through a RoboMenu
 * filled by onCreateOptionsMenu, and results are read from the ActiveAndroid rows, toasts, files
 * and the server's recorded .php calls, where the grid's getImages.php load comes first and the
 * stats follow.
 */
package dravovel.wallpaper.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.Menu;
import android.widget.ImageView;

import com.activeandroid.query.Select;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import dravovel.wallpaper.library.dom.DbImage;
import dravovel.wallpaper.library.ui.activity.DetailedActivity;
import dravovel.wallpaper.library.ui.activity.FullSizeActivity;

public class DetailedActivityTest extends AppTestCase {

    private DetailedActivity detailed;
    private final Menu menu = new RoboMenu();

    /** Opens the grid's first wallpaper, red, as a click on it does. */
    private void openRed() throws Exception {
        open(0);
        grid().performItemClick(grid().getAdapter().getView(0, null, grid()), 0, 0);
        detailed = Robolectric.buildActivity(DetailedActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        // Setup does not fill this RoboMenu, so the menu is inflated into it explicitly for
        // findItem.
        detailed.onCreateOptionsMenu(menu);
    }

    private void select(int itemId) {
        detailed.onOptionsItemSelected(menu.findItem(itemId));
    }

    private static DbImage redRow() {
        return new Select().from(DbImage.class).where("imageId = ?", "red.png").executeSingle();
    }

    /** The calls after getImages.php are the stats of these types, in order. */
    private void assertStatsCounted(Integer... types) throws Exception {
        // Waits for at least the expected calls, then sleeps 200 ms so any surplus stat can arrive
        // and fail the exact count below.
        waitUntil(() -> calls.size() >= 1 + types.length);
        Thread.sleep(200);
        assertEquals(1 + types.length, calls.size());
        for (int i = 0; i < types.length; i++) {
            // E.g. one favourite stat expects call 1 to end in type=0.
            assertEquals("/statCounter.php?token=YOUR_API_TOKEN&album_id=7&photo_id=red.png&type=" + types[i],
                    calls.get(1 + i));
        }
    }

    @Test
    public void favoriteIsStoredCountedOnlyWhenSetAndListed() throws Exception {
        openRed();
        // Favourite on, then off: the stored flag follows each toggle, but only switching on is
        // counted, as type 0.
        select(R.id.favorite);
        assertTrue(redRow().isFavorite);
        select(R.id.favorite);
        assertFalse(redRow().isFavorite);
        assertStatsCounted(0);
        // Favourite again, then menu item 2, Favorites, must list this single stored row.
        select(R.id.favorite);
        shadowOf(activity).clickMenuItem(2);
        waitUntil(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 1);
    }

    @Test
    public void downloadWritesJpegAndRowThenIsListed() throws Exception {
        openRed();
        select(R.id.download);
        // The bitmap load is asynchronous, so completion shows only as the Done toast.
        waitUntil(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(redRow().imageFilePath);
        assertTrue(redRow().isDownloaded);
        assertTrue(file.getName().endsWith(".jpg") && file.length() > 0);
        assertStatsCounted(1);
        // Menu item 3, Downloaded, must list the one downloaded row.
        shadowOf(activity).clickMenuItem(3);
        waitUntil(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 1);
    }

    @Test
    public void setAsWallpaperHandsTheBitmapOver() throws Exception {
        openRed();
        select(R.id.set_wallpaper);
        waitUntil(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        // The shadow keeps the bitmap set for the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(detailed)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertStatsCounted(2);
        // Setting a wallpaper never saves a row, so none exists for red.
        assertNull(redRow());
    }

    @Test
    public void tapOpensFullSizeWhichNeedsItsImage() throws Exception {
        openRed();
        detailed.findViewById(R.id.detailed_image).performClick();
        Intent intent = shadowOf(detailed).getNextStartedActivity();
        // The full-size screen receives the image's full URL and the primary colour.
        assertEquals(server.url("/red.png").toString(), intent.getStringExtra("full_size_image"));
        assertEquals(detailed.getColor(R.color.colorPrimary), intent.getIntExtra("color", 0));
        FullSizeActivity fullSize = Robolectric.buildActivity(FullSizeActivity.class, intent).setup().get();
        ImageView image = (ImageView) fullSize.findViewById(R.id.full_size_image);
        waitUntil(() -> image.getDrawable() != null);
        // Started with no extras, FullSizeActivity finishes at once.
        assertTrue(Robolectric.buildActivity(FullSizeActivity.class).setup().get().isFinishing());
    }
}
