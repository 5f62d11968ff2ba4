/*
 * ActiveAndroid model stored in table UrlToFilePath, mapping an image's URLs, ids and category to
 * a local file path plus favorite and downloaded flags.
 */
package dravovel.wallpaper.library.dom;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UrlToFilePath")
public class DbImage extends Model {

    @Column(name = "imageUrl")
    public String imageUrl;

    @Column(name = "imageUrlThumb")
    public String imageUrlThumb;

    @Column(name = "imageId")
    public String imageId;

    @Column(name = "name")
    public String name;

    @Column(name = "categoryId")
    public String categoryId;

    @Column(name = "filePath")
    public String imageFilePath;

    @Column(name = "isFavorite")
    public boolean isFavorite = false;

    @Column(name = "isDownloaded")
    public boolean isDownloaded = false;

    /**
     * ActiveAndroid builds rows through this no-argument constructor when loading them from the
     * database.
     */
    public DbImage() {
    }

    /**
     * Copies the fields from an Image; both flags stay false.
     */
    public DbImage(Image image, String imageFilePath) {
        super();
        this.imageUrl = image.url;
        this.imageUrlThumb = image.urlThumb;
        this.imageId = image.imageId;
        this.name = image.name;
        this.categoryId = image.categoryId;
        this.imageFilePath = imageFilePath;
    }
}
