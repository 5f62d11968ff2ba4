/*
 * Static helpers: one decides whether an error string means a cancellation, and the other shows a
 * short toast from any thread, posting to the UI thread when called off it.
 */
package dravovel.wallpaper.library.utils;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class Helper {

    public static final String SOCKET_CLOSED = "Socket is closed";
    public static final String CANCELED = "Canceled";

    /**
     * Matches either message regardless of case; error must not be null, since equalsIgnoreCase is
     * called on it.
     */
    public static boolean isCanceled(String error) {
        return error.equalsIgnoreCase(CANCELED) || error.equalsIgnoreCase(SOCKET_CLOSED);
    }

    public static void toast(final Activity ac, final String msg) {
        // A null activity or a null or empty message shows nothing.
        if (ac != null && !TextUtils.isEmpty(msg)) {
            // Toasts are shown directly on the main thread; from any other thread the call is
            // handed to runOnUiThread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(ac, msg, Toast.LENGTH_SHORT).show();
            } else {
                ac.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ac, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

}
