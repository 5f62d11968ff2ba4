/*
 * Shows one image from a URL full screen with pinch zoom and tints the status bar with a passed
 * color. The URL and color arrive as intent extras named full_size_image and color, and are saved
 * under the same keys so a recreated activity reads them back from saved state instead. Zoom is
 * attached only once the image has loaded.
 */
package dravovel.wallpaper.library.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import dravovel.wallpaper.library.R;
import dravovel.wallpaper.library.utils.SupportVersion;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FullSizeActivity extends AppCompatActivity {

    ImageView fullSizeImage;
    private String fullSizeImageUrl;
    private PhotoViewAttacher mAttacher;
    private int color;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_size);

        Intent intent = getIntent();
        // Saved state wins over the intent; colorPrimary is the fallback color in both cases.
        if (savedInstanceState != null) {
            fullSizeImageUrl = savedInstanceState.getString("full_size_image");
            color = savedInstanceState.getInt("color", ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            if (intent == null || !intent.hasExtra("full_size_image")) {
                // Without a URL there is nothing to show, and returning right away keeps the
                // loader from running with a null URL.
                finish();
                return;
            }
            fullSizeImageUrl = intent.getStringExtra("full_size_image");
            color = intent.getIntExtra("color", ContextCompat.getColor(this, R.color.colorPrimary));
        }

        fullSizeImage = (ImageView) findViewById(R.id.full_size_image);
        ImageLoader.getInstance().displayImage(fullSizeImageUrl, fullSizeImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Created here rather than in onCreate so the attacher wraps the ImageView once it
                // already holds the bitmap; if loading fails it stays null.
                mAttacher = new PhotoViewAttacher(fullSizeImage);
            }
        });

        Window window = getWindow();
        if (SupportVersion.Lollipop() && window != null) {
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", color);
        outState.putString("full_size_image", fullSizeImageUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the image never finished loading.
        if (mAttacher != null) {
            mAttacher.cleanup();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both resources disables the exit animation.
        overridePendingTransition(0, 0);
    }
}
