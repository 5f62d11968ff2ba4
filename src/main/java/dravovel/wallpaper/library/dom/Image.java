package dravovel.wallpaper.library.dom;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One wallpaper as the server lists it; passed to DetailedActivity as an intent extra.
 */
public class Image implements Serializable {

    /**
     * Every field must stay serializable, or passing the image as an intent extra fails.
     */
    @SerializedName("url")
    public String url;

    @SerializedName("url_thumb")
    public String urlThumb;

    @SerializedName("image_id")
    public String imageId;

    @SerializedName("name")
    public String name;

    @SerializedName("category_id")
    public String categoryId;
}
