/*
 * Keeps one MainFragment in the content area, starting on Wallpapers; each menu item's id is its
 * index in CATEGORIES, so a selection maps straight back to the category name.
 */
package dravovel.wallpaper.library.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import dravovel.wallpaper.library.ui.fragment.MainFragment;
import dravovel.wallpaper.library.utils.Constants;

/**
 * Shows one category at a time in a MainFragment; the options menu switches between them.
 */
public class MainActivity extends AppCompatActivity {

    private static final String[] CATEGORIES = {Constants.WALLPAPERS, Constants.MOST_POPULAR,
            Constants.FAVORITES, Constants.DOWNLOADED};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the shown fragment, so the chosen category
        // survives a rotation.
        if (savedInstanceState == null) {
            showCategory(Constants.WALLPAPERS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < CATEGORIES.length; i++) {
            menu.add(Menu.NONE, i, i, CATEGORIES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids outside the category range, such as the home button, fall through to the superclass.
        if (item.getItemId() >= 0 && item.getItemId() < CATEGORIES.length) {
            showCategory(CATEGORIES[item.getItemId()]);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCategory(String category) {
        // replace drops the previous category's fragment, and nothing goes on the back stack, so
        // Back leaves the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, MainFragment.newInstance(category))
                .commit();
    }
}
