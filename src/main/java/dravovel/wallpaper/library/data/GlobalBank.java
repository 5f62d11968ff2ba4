/*
 * Process-wide holder of an application Context and the image list of the current category;
 * createInstance must run first, or getInstance returns null.
 */
package dravovel.wallpaper.library.data;

import android.content.Context;

import java.util.ArrayList;

import dravovel.wallpaper.library.dom.Image;
import dravovel.wallpaper.library.dom.Images;

public class GlobalBank {

    private Context context;
    private static GlobalBank INSTANCE;
    private Images currentCategoryImages;

    private GlobalBank(Context context) {
        this.context = context;
    }

    /**
     * Only the first call stores a Context; later calls are ignored.
     */
    public static void createInstance(Context ctx) {
        if (INSTANCE == null)
            INSTANCE = new GlobalBank(ctx);
    }

    public static GlobalBank getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<Image> getImagesForCurrentCategory() {
        ArrayList<Image> images = new ArrayList<>();
        // Returns the stored list itself, or a new empty list when none is set.
        if (currentCategoryImages != null)
            images = currentCategoryImages.images;
        return images;
    }

    public void setCurrentImages(Images images) {
        // The old list is cleared in place, so a list handed out earlier by
        // getImagesForCurrentCategory becomes empty too.
        if (currentCategoryImages != null && currentCategoryImages.images != null)
            currentCategoryImages.images.clear();
        currentCategoryImages = images;
    }
}
