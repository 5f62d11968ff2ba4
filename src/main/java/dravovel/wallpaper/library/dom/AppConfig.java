package dravovel.wallpaper.library.dom;

import com.google.gson.annotations.SerializedName;

/**
 * The app's config from config_url: the server's base URL and the album to show.
 */
public class AppConfig {

    @SerializedName("base_url")
    public String baseUrl;

    /**
     * Gson leaves this at 0 when album_id is missing.
     */
    @SerializedName("album_id")
    public int albumId;
}
