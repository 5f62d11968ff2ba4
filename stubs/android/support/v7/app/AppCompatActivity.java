/*
 * Stand-in for the support library's android.support.v7.app.AppCompatActivity (Google's repository
 * only): the framework's Activity, its action bar and fragment manager under the support names.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
