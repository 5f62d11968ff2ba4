/*
 * Stand-in for the support library's android.support.v4.content.ContextCompat (Google's repository
 * only), over the framework's Context.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * Calls Context.getColor directly, which needs API 23; the support library's falls back to
     * Resources.getColor on older versions.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
