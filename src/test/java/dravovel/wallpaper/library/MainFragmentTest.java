/*
 * Drives MainFragment through MainActivity's category menu, with the stub server serving
 * Wallpapers and MostPopular and an ActiveAndroid database seeded by row() serving Favorites and
 * Downloaded. Tests check the grid's adapter, titles, toasts and dialogs, and the getImages.php
 * calls the server records. Stored rows whose downloaded file is gone are expected to lose the
 * downloaded flag, or to be deleted outright when they are not also favourites.
 */
package dravovel.wallpaper.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import dravovel.wallpaper.library.dom.DbImage;
import dravovel.wallpaper.library.dom.Image;
import dravovel.wallpaper.library.ui.activity.DetailedActivity;
import dravovel.wallpaper.library.ui.activity.MainActivity;

public class MainFragmentTest extends AppTestCase {

    /**
     * Menu ids, equal to the indexes in MainActivity's CATEGORIES; 0 is Wallpapers.
     */
    private static final int MOST_POPULAR = 1, FAVORITES = 2, DOWNLOADED = 3;

    /**
     * Saves a row for name.png in ALBUM; it counts as downloaded exactly when a file path is
     * given.
     */
    private static DbImage row(String name, boolean favorite, String filePath) {
        Image image = new Image();
        image.name = name;
        image.imageId = name + ".png";
        image.categoryId = String.valueOf(ALBUM);
        DbImage row = new DbImage(image, filePath);
        row.isFavorite = favorite;
        row.isDownloaded = filePath != null;
        row.save();
        return row;
    }

    private static DbImage stored(String name) {
        return new Select().from(DbImage.class).where("imageId = ?", name + ".png").executeSingle();
    }

    private String name(int position) {
        return ((Image) grid().getAdapter().getItem(position)).name;
    }

    /**
     * A touch down and a 390-pixel drag down on the swipe view, which the tests expect to start a
     * refresh.
     */
    private void pullDown() {
        View swipe = activity.findViewById(R.id.swipe_to_refresh);
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
    }

    @Test
    public void wallpapersFillTheGridAndPullDownReloads() throws Exception {
        open(0);
        assertEquals("Wallpapers", activity.getActionBar().getTitle());
        assertEquals(2, grid().getAdapter().getCount());
        // Grid order follows the reply: red first, blue second.
        assertEquals("blue", name(1));
        pullDown();
        // The refresh repeats the start-up request exactly.
        waitUntil(() -> calls.size() == 2);
        assertEquals(calls.get(0), calls.get(1));
    }

    @Test
    public void mostPopularAsksForPopularImagesOfTheStoredAlbum() throws Exception {
        open(MOST_POPULAR);
        assertEquals("MostPopular", activity.getActionBar().getTitle());
        // Wallpapers loads at start with popular=false, then the menu switch asks again with
        // popular=true, both for the stored album 7.
        waitUntil(() -> calls.size() == 2);
        assertEquals("/getImages.php?token=API_KEY_PLACEHOLDER&id=7&popular=false", calls.get(0));
        assertEquals("/getImages.php?token=API_KEY_PLACEHOLDER&id=7&popular=true", calls.get(1));
    }

    @Test
    public void serverAndHttpErrorsLeaveTheGridAndToast() throws Exception {
        // A non-zero error_code: its message is toasted and no adapter is set.
        reply = "{\"error_code\":3,\"error_message\":\"No such album\"}";
        activity = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> "No such album".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(grid().getAdapter());
        // An HTTP 500 on reload shows the generic failure toast instead.
        replyCode = 500;
        pullDown();
        waitUntil(() -> "Something went wrong, try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutConnectionTheGridOffersRetry() {
        // No active network before start, so a dialog titled with the no-internet message appears.
        disconnect();
        activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("There is no internet access. Please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void localListsComeFromTheDatabaseAndDropMissingFiles() throws Exception {
        // Four rows: red favourite only; green downloaded with a real file; blue downloaded with a
        // missing file; white favourite with a missing file.
        row("red", true, null);
        row("green", false, File.createTempFile("green", ".jpg").getPath());
        row("blue", false, "/no/such/blue.jpg");
        row("white", true, "/no/such/white.jpg");
        open(DOWNLOADED);
        assertEquals("Downloaded", activity.getActionBar().getTitle());
        // Only green survives the Downloaded list; blue is deleted and white stays as a favourite
        // no longer downloaded.
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals("green", name(0));
        assertNull(stored("blue"));
        assertFalse(stored("white").isDownloaded);
        shadowOf(activity).clickMenuItem(FAVORITES);
        shadowOf(Looper.getMainLooper()).idle();
        // Favorites then lists red and white, white second.
        assertEquals(2, grid().getAdapter().getCount());
        assertEquals("white", name(1));
    }

    @Test
    public void emptyFavoritesShowTheTutorial() throws Exception {
        open(FAVORITES);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_tutorial_holder).getVisibility());
        assertEquals(activity.getString(R.string.favorites_empty_tutorial_txt),
                ((TextView) activity.findViewById(R.id.frag_main_tv_tutorial)).getText().toString());
    }

    @Test
    public void contextualDeleteClearsTheRowAndRemovesTheFile() throws Exception {
        File file = File.createTempFile("green", ".jpg");
        row("green", true, file.getPath());
        open(DOWNLOADED);
        // Checking an item starts the grid's contextual action mode, which the test reads from
        // AbsListView's private mChoiceActionMode field.
        grid().setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(grid(), "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        // Delete clears the downloaded flag and the file but keeps the favourite, so the row stays
        // while the Downloaded grid empties.
        assertFalse(stored("green").isDownloaded);
        assertTrue(stored("green").isFavorite);
        assertFalse(file.exists());
        assertTrue(grid().getAdapter().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_tutorial_holder).getVisibility());
    }

    @Test
    public void gridClickOpensTheWallpaper() throws Exception {
        open(0);
        grid().performItemClick(grid().getAdapter().getView(1, null, grid()), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailedActivity.class.getName(), intent.getComponent().getClassName());
        // Position 1 was blue; the default of true proves the extra was put as false, and its key
        // shows the PACKAGE prefix is activityanim.
        assertFalse(intent.getBooleanExtra("activityanim.inFavorites", true));
        DetailedActivity detailed = Robolectric.buildActivity(DetailedActivity.class, intent).setup().get();
        assertEquals("blue", detailed.getTitle());
    }
}
