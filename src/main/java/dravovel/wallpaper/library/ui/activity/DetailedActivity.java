/*
 * Shows one wallpaper passed in as a serialized Image extra, growing it out of the grid cell whose
 * screen bounds arrive in four more extras. Favourite and download state live in a DbImage row
 * looked up by imageId and categoryId; findRow hands back a new unsaved row when none exists, so
 * only the favourite toggle and a finished download ever save one. Download and set-as-wallpaper
 * both load the full bitmap through ImageLoader first and act in its callback, and each successful
 * action reports a stat type through countStat.
 */
package dravovel.wallpaper.library.ui.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit2.Callback;
import retrofit2.Response;

import dravovel.wallpaper.library.R;
import dravovel.wallpaper.library.data.PrefManager;
import dravovel.wallpaper.library.dom.BasicResponse;
import dravovel.wallpaper.library.dom.DbImage;
import dravovel.wallpaper.library.dom.Image;
import dravovel.wallpaper.library.networking.NetworkController;
import dravovel.wallpaper.library.utils.Constants;
import dravovel.wallpaper.library.utils.Helper;

import static dravovel.wallpaper.library.ui.fragment.MainFragment.PACKAGE;

/**
 * One wallpaper, entered from the tapped grid cell, with its favourite, download and set-as-wallpaper
 * actions; a tap on it opens the zoomable full size.
 */
public class DetailedActivity extends AppCompatActivity implements Callback<BasicResponse> {

    private static final int ENTER_DURATION = 300;
    private Image image;
    private boolean inFavorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed);

        Intent intent = getIntent();
        image = (Image) intent.getSerializableExtra(PACKAGE + ".imageDom");
        // The check starts on if either the caller's extra or the stored row says favourite; this
        // queries the database on the main thread.
        inFavorites = intent.getBooleanExtra(PACKAGE + ".inFavorites", false) || findRow().isFavorite;
        setTitle(image.name);

        ImageView imageView = (ImageView) findViewById(R.id.detailed_image);
        ImageLoader.getInstance().displayImage(image.url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fullSize = new Intent(DetailedActivity.this, FullSizeActivity.class);
                fullSize.putExtra("full_size_image", image.url);
                fullSize.putExtra("color", ContextCompat.getColor(DetailedActivity.this, R.color.colorPrimary));
                startActivity(fullSize);
            }
        });
        // A recreated activity has saved state, so the grow animation plays only on first
        // creation, not again after a rotation.
        if (savedInstanceState == null) {
            enterFromCell(imageView, intent);
        }
    }

    /**
     * Starts the image at the tapped cell's place and size, then grows it to its own.
     */
    private void enterFromCell(final View view, Intent intent) {
        final int left = intent.getIntExtra(PACKAGE + ".left", 0);
        final int top = intent.getIntExtra(PACKAGE + ".top", 0);
        final int width = intent.getIntExtra(PACKAGE + ".width", 0);
        final int height = intent.getIntExtra(PACKAGE + ".height", 0);
        // The view's size and screen position exist only after layout, so the setup waits for the
        // first pre-draw and removes itself to run once.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // A top-left pivot keeps the scaled view's corner where the translation puts it.
                // Example: a 100x100 cell at (40, 300) and a 1000x800 view at (0, 80) give scales
                // 0.1 and 0.125 and offsets (40, 220), which then animate back to 1 and 0.
                view.setPivotX(0);
                view.setPivotY(0);
                // Missing extras read as 0, giving scale 0 and an offset to the screen's top-left,
                // so the image then grows from a point there.
                view.setScaleX((float) width / view.getWidth());
                view.setScaleY((float) height / view.getHeight());
                view.setTranslationX(left - location[0]);
                view.setTranslationY(top - location[1]);
                view.animate().setDuration(ENTER_DURATION).scaleX(1).scaleY(1).translationX(0).translationY(0);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detailed_menu, menu);
        menu.findItem(R.id.favorite).setChecked(inFavorites);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.favorite) {
            DbImage row = findRow();
            // The new state inverts the item's check mark rather than the row; Android does not
            // toggle checkable menu items itself, so setChecked below keeps mark and row in step.
            row.isFavorite = !item.isChecked();
            row.save();
            item.setChecked(row.isFavorite);
            // Only switching the favourite on is counted; switching it off sends nothing.
            if (row.isFavorite) {
                countStat(Constants.STATS_FAVORITES);
            }
            return true;
        } else if (item.getItemId() == R.id.download || item.getItemId() == R.id.set_wallpaper) {
            loadFullImage(item.getItemId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private DbImage findRow() {
        DbImage row = new Select()
                .from(DbImage.class)
                .where("imageId = ? AND categoryId = ?", image.imageId, image.categoryId)
                .executeSingle();
        // The fallback is built from the shown image with no file path and is not stored until
        // someone saves it.
        return row != null ? row : new DbImage(image, null);
    }

    private void loadFullImage(final int action) {
        // The chosen action runs only once the full-size bitmap from image.url arrives; a failed
        // load just toasts.
        ImageLoader.getInstance().loadImage(image.url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    if (action == R.id.download) {
                        download(loadedImage);
                    } else {
                        // setBitmap may throw IOException, which lands in the catch below, so the
                        // stat is counted only after a successful set.
                        WallpaperManager.getInstance(DetailedActivity.this).setBitmap(loadedImage);
                        countStat(Constants.STATS_SET);
                    }
                    Helper.toast(DetailedActivity.this, getString(R.string.done));
                } catch (IOException e) {
                    Helper.toast(DetailedActivity.this, getString(R.string.failed));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Helper.toast(DetailedActivity.this, getString(R.string.failed));
            }
        });
    }

    private void download(Bitmap bitmap) throws IOException {
        // Named category, underscore, name: category 7 and name red give 7_red.jpg in the app's
        // own pictures folder, and saving the same image again overwrites it.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.categoryId + "_" + image.name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false; turning that into IOException makes the
            // caller toast failure and skips the row update below.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG not written");
            }
        }
        // Scanning registers the JPEG with the media store so gallery apps can find it; no
        // completion callback is needed.
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        // The row is marked only after the file is fully written, so a failed write leaves it
        // untouched.
        DbImage row = findRow();
        row.isDownloaded = true;
        row.imageFilePath = file.getPath();
        row.save();
        countStat(Constants.STATS_DOWNLOADED);
    }

    /**
     * Tells the server of the action; the reply is not waited for.
     */
    private void countStat(int type) {
        String albumId = String.valueOf(PrefManager.getInstance().albumId().getOr(-1));
        // enqueue sends in the background and reports back through onResponse or onFailure below,
        // both of which do nothing.
        NetworkController.getInstance().getApiService("tag_stats")
                .statCounter(Constants.TOKEN, albumId, image.imageId, type)
                .enqueue(this);
    }

    @Override
    public void onResponse(Response<BasicResponse> response) {
    }

    @Override
    public void onFailure(Throwable t) {
    }
}
