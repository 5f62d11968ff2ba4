/*
 * Static constants shared across the library: string identifiers for app sections and actions, a
 * publisher name, a category id, an API token and integer codes for statistics types.
 */
package dravovel.wallpaper.library.utils;

public class Constants {
    public static final String WALLPAPERS = "Wallpapers";
    public static final String MORE_APPS = "MoreApps";
    public static final String FEEDBACK = "Feedback";
    public static final String FAVORITES = "Favorites";
    public static final String MOST_POPULAR = "MostPopular";
    public static final String ABOUT_APP = "AboutApp";
    public static final String RATE_US = "RateUs";
    public static final String DOWNLOADED = "Downloaded";

    public static final String TELL_FRIENDS = "TellFriend";
    public static final String PUBLISHER_NAME = "target lab";

    public static final int CATEGORY_ID = 1;

    /**
     * This is the only field here that is not final, so code elsewhere can reassign it at runtime.
     */
    public static String CONFIG_URL = "";

    public static final String TOKEN = "YOUR_API_TOKEN";

    /**
     * The three statistics codes are the distinct values 0, 1 and 2.
     */
    public static final int STATS_FAVORITES = 0;
    public static final int STATS_DOWNLOADED = 1;
    public static final int STATS_SET = 2;
}
