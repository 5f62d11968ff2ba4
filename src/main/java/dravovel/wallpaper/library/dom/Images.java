/*
 * Carries an album's images, either parsed by Gson from the server's JSON along with its error
 * message, or rebuilt from stored DbImage rows.
 */
package dravovel.wallpaper.library.dom;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's list of images for an album, or the images of the stored rows.
 */
public class Images extends BasicResponse {

    @SerializedName("error_message")
    public String errorMessage;

    @SerializedName("images")
    public ArrayList<Image> images;

    public Images(int capacity) {
        images = new ArrayList<>(capacity);
    }

    /**
     * Appends one new Image per row, in the rows' order, copying each field across; existing
     * entries stay, and an empty list adds nothing.
     */
    public void addImages(List<DbImage> dbImages) {
        for (DbImage dbImage : dbImages) {
            Image image = new Image();
            image.url = dbImage.imageUrl;
            image.urlThumb = dbImage.imageUrlThumb;
            image.imageId = dbImage.imageId;
            image.name = dbImage.name;
            image.categoryId = dbImage.categoryId;
            images.add(image);
        }
    }
}
