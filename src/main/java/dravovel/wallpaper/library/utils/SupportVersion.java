/*
 * Reports whether the device runs API level 21, Lollipop, or newer.
 */
package dravovel.wallpaper.library.utils;

import android.os.Build;

public class SupportVersion {

    public static boolean Lollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
