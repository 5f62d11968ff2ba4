/*
 * Exposes three SharedPreferences keys as typed editors over one private preferences file named
 * after the package, created lazily on the first getInstance call.
 */
package dravovel.wallpaper.library.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.lansaria.prettysharedpreferences.IntegerEditor;
import com.lansaria.prettysharedpreferences.PrettySharedPreferences;
import com.lansaria.prettysharedpreferences.StringEditor;

public class PrefManager extends PrettySharedPreferences<PrefManager> {

    private static PrefManager INSTANCE;
    private static final String BASE_URL = "base url";
    private static final String PLAY_COUNTER = "PLAY_COUNTER";
    private static final String ALBUM_ID = "album id";

    /**
     * Needs GlobalBank.createInstance to have run first, since the Context comes from there;
     * otherwise GlobalBank.getInstance returns null and this line throws.
     */
    public static PrefManager getInstance() {
        if (INSTANCE == null) {
            Context context = GlobalBank.getInstance().getContext();
            INSTANCE = new PrefManager(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));
        }
        return INSTANCE;
    }

    private PrefManager(SharedPreferences prefs) {
        super(prefs);
    }

    /**
     * Each accessor returns an editor whose put returns this PrefManager, so calls chain, as in
     * baseUrl().put(url).albumId().put(id).commit().
     */
    public StringEditor<PrefManager> baseUrl() {
        return getStringEditor(BASE_URL);
    }

    public IntegerEditor<PrefManager> playCounter() {
        return getIntegerEditor(PLAY_COUNTER);
    }

    public IntegerEditor<PrefManager> albumId() {
        return getIntegerEditor(ALBUM_ID);
    }
}
