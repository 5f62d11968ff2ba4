package dravovel.wallpaper.library;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dravovel.wallpaper.library.data.GlobalBank;

/**
 * The app's start: sets up GlobalBank, the database and the image loader before any screen.
 */
public class WallpaperApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any screen is created, so every screen can use GlobalBank.
        GlobalBank.createInstance(this);
        ActiveAndroid.initialize(this);
        // Screens call displayImage and loadImage, which need the loader set up first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
