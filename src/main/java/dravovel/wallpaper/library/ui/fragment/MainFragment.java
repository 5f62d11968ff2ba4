/*
 * Shows a grid of wallpaper images for one category and opens a detail screen when one is tapped.
 * The category passed to newInstance, or restored from saved state, picks the data source: the
 * downloaded and favourites categories read DbImage rows from the local database through
 * ActiveAndroid, and every other category fetches an Images list over Retrofit, with
 * pull-to-refresh repeating the fetch. Both paths put the result in the GlobalBank singleton and
 * then call configureTableWithImages, which builds a new ImagesAdapter from that shared list, so
 * the tap handler reads the same list the grid shows. Only the two local categories get
 * multi-select removal, which saves flag changes in one database transaction. An interstitial ad
 * is loaded in onCreate and can replace the opening of a tapped image.
 */
package dravovel.wallpaper.library.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import dravovel.wallpaper.library.R;
import dravovel.wallpaper.library.data.GlobalBank;
import dravovel.wallpaper.library.data.PrefManager;
import dravovel.wallpaper.library.dom.DbImage;
import dravovel.wallpaper.library.dom.Image;
import dravovel.wallpaper.library.dom.Images;
import dravovel.wallpaper.library.networking.NetworkController;
import dravovel.wallpaper.library.ui.activity.DetailedActivity;
import dravovel.wallpaper.library.ui.activity.MainActivity;
import dravovel.wallpaper.library.ui.adapters.ImagesAdapter;
import dravovel.wallpaper.library.utils.Constants;
import dravovel.wallpaper.library.utils.Helper;

public class MainFragment extends Fragment {

    public static final String TAG = "MainFragment";
    /**
     * Prefix for every intent extra key sent to DetailedActivity, e.g. "activityanim.left", so the
     * reader of those extras has to use the same prefix.
     */
    public static final String PACKAGE = "activityanim";
    /**
     * One request object reused for the first ad load and for each reload after an interstitial is
     * shown.
     */
    private AdRequest adRequest;
    private ImagesAdapter adapter;
    /**
     * Built only for network categories by initImagesCallback, which has to run before
     * getImagesFromInternet enqueues with it; local categories leave it null and also have refresh
     * disabled.
     */
    private Callback<Images> callbackImages;
    private InterstitialAd mInterstitialAdFewWallpapersOpened;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GridView imagesGrid;
    /**
     * Set from the arguments in onCreate, possibly replaced from saved state in onCreateView, and
     * compared with equals against the Constants values throughout, so it must not be null.
     */
    private String currentCategory;
    private TextView tvTutorial;
    private ImageView ivTutorial;
    private View tutorialHolder;
    /**
     * True for the downloaded and favourites categories; it chooses the database over the network,
     * turns on multi-select and turns off swipe refresh.
     */
    private boolean isFromFixedCategory = false;
    private int frequancy = 10;


    /**
     * The "current_category" key written here is the one read in onCreate and rewritten in
     * onSaveInstanceState, so all three must use the same key.
     */
    public static MainFragment newInstance(String category) {
        MainFragment f = new MainFragment();
        Bundle args = new Bundle();
        args.putString("current_category", category);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance; a fragment created without setArguments
        // would get null here.
        currentCategory = getArguments().getString("current_category");
        // Loading the first ad at creation gives it time to be ready by the first tap that could
        // show it.
        setupAds();
    }

    private void setupAds() {
        adRequest = new AdRequest.Builder().build();
        mInterstitialAdFewWallpapersOpened = new InterstitialAd(getContext());
        mInterstitialAdFewWallpapersOpened.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_few_wallpapers_opened_id));
        mInterstitialAdFewWallpapersOpened.loadAd(adRequest);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // A saved category takes precedence over the one read from the arguments in onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey("current_category")) {
            currentCategory = savedInstanceState.getString("current_category");
        }

        if (currentCategory.equals(Constants.DOWNLOADED) || currentCategory.equals(Constants.FAVORITES)) {
            isFromFixedCategory = true;
        }

        tvTutorial = (TextView) rootView.findViewById(R.id.frag_main_tv_tutorial);
        ivTutorial = (ImageView) rootView.findViewById(R.id.frag_main_iv_tutorial);
        tutorialHolder = rootView.findViewById(R.id.empty_tutorial_holder);
        imagesGrid = (GridView) rootView.findViewById(R.id.images_grid);
        imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the shared GlobalBank list instead of the adapter; the bounds check
                // ignores positions that list does not hold.
                ArrayList<Image> images = GlobalBank.getInstance().getImagesForCurrentCategory();
                if (position >= 0 && position < images.size()) {
                    // Every ad_frequency-th opened wallpaper shows an interstitial instead
                    int playCounter = PrefManager.getInstance().playCounter().getOr(0);
                    playCounter += 1;
                    PrefManager.getInstance().playCounter().put(playCounter).commit();
                    // If the ad is not loaded yet the tap falls through to opening the image, yet
                    // the counter has already advanced; e.g. with ad_frequency 5, tap 5 opens the
                    // image when no ad is ready and the next chance is tap 10.
                    if (playCounter % getResources().getInteger(R.integer.ad_frequency) == 0 && mInterstitialAdFewWallpapersOpened.isLoaded()) {
                        mInterstitialAdFewWallpapersOpened.show();
                        // A shown interstitial is used up, so the next one is requested at once.
                        mInterstitialAdFewWallpapersOpened.loadAd(adRequest);
                    } else {
                        Image image = images.get(position);

                        Intent intent = new Intent(getActivity(), DetailedActivity.class);
                        int[] screenLocation = new int[2];
                        view.getLocationOnScreen(screenLocation);
                        // Putting an Image as an extra requires Image to be Serializable or
                        // Parcelable.
                        intent.putExtra(PACKAGE + ".imageDom", image);
                        // The tapped cell's on-screen left and top plus its width and height
                        // travel with the image under the prefixed keys.
                        intent.putExtra(PACKAGE + ".left", screenLocation[0])
                                .putExtra(PACKAGE + ".top", screenLocation[1])
                                .putExtra(PACKAGE + ".width", view.getWidth())
                                .putExtra(PACKAGE + ".height", view.getHeight());
                        // The flag is true only for the favourites category, so every other
                        // category sends false.
                        if (currentCategory.equals(Constants.FAVORITES)) {
                            intent.putExtra(PACKAGE + ".inFavorites", true);
                        } else {
                            intent.putExtra(PACKAGE + ".inFavorites", false);
                        }
                        startActivity(intent);
                        // Called right after startActivity, where it turns off the system's
                        // default activity animation.
                        getActivity().overridePendingTransition(0, 0);
                    }
                }

            }
        });

        // The cast assumes the host activity is MainActivity; any other host throws
        // ClassCastException here.
        MainActivity activity = (MainActivity) getActivity();
        activity.getSupportActionBar().setTitle(currentCategory);

        if (isFromFixedCategory) {
            // Multiple-modal mode starts an action mode on long press and routes checked-state
            // changes to the listener below.
            imagesGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
            imagesGrid.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.contectual_menu, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the framework the menu was not changed.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.getItemId() == R.id.delete) {

                        // The adapter keeps its own selection keyed by grid position, kept in step
                        // by toggleSelection in onItemCheckedStateChanged.
                        SparseBooleanArray selected = adapter.getSelectedIds();

                        ActiveAndroid.beginTransaction();
                        try {
                            // SparseBooleanArray keys are sorted ascending, so walking the index
                            // down visits positions from highest to lowest; each adapter.remove
                            // then shifts only positions already handled, keeping the remaining
                            // keys valid for getItem.
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    Image im = (Image) adapter.getItem(selected.keyAt(i));
                                    // The row is matched on the imageId and categoryId pair taken
                                    // from the selected item.
                                    DbImage dbImage = new Select()
                                            .from(DbImage.class)
                                            .where("imageId = ? AND categoryId = ?", im.imageId, im.categoryId)
                                            .executeSingle();
                                    if (currentCategory.equals(Constants.DOWNLOADED)) {

                                        File file = new File(dbImage.imageFilePath);
                                        if (file.exists()) {
                                            file.delete();
                                            // Scanning the deleted path lets the system media
                                            // index update its entry for the removed file.
                                            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getPath()},
                                                    new String[]{"image/jpeg"}, null);

                                        }
                                        // The row is kept with only the download flag cleared, so
                                        // its favourite flag survives.
                                        dbImage.isDownloaded = false;
                                    } else if (currentCategory.equals(Constants.FAVORITES)) {
                                        dbImage.isFavorite = false;
                                    }
                                    dbImage.save();
                                    adapter.remove(im);
                                }
                            }
                            // Reached only if the loop completes; the endTransaction in finally
                            // then commits, and otherwise rolls back.
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                            // Runs in the finally block, so the empty-state tutorial appears
                            // whenever the adapter is left with no items, as in getImagesFromDb.
                            if (adapter.isEmpty()) {
                                tutorialHolder.setVisibility(View.VISIBLE);
                                if (currentCategory.equals(Constants.DOWNLOADED)) {
                                    tvTutorial.setText(getActivity().getResources().getString(R.string.downloads_empty_tutorial_txt));
                                    ivTutorial.setImageResource(R.drawable.empty_dw);
                                }
                                if (currentCategory.equals(Constants.FAVORITES)) {
                                    ivTutorial.setImageResource(R.drawable.empty_fav);
                                    tvTutorial.setText(getActivity().getResources().getString(R.string.favorites_empty_tutorial_txt));
                                }
                            }
                        }
                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // adapter's selection.
                        mode.finish();
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Runs however the mode ends, by delete or by back, so a stale selection never
                    // carries over.
                    adapter.removeSelection();
                }


                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                      long id, boolean checked) {
                    // The title uses the grid's own checked count, while the adapter toggles its
                    // separate record of the same position.
                    final int checkedCount = imagesGrid.getCheckedItemCount();
                    mode.setTitle(checkedCount + " Selected");
                    adapter.toggleSelection(position);
                }
            });
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getImagesFromInternet();
            }
        });

        // Refresh stays off for local categories, so onRefresh never fetches with a null
        // callbackImages.
        mSwipeRefreshLayout.setEnabled(!isFromFixedCategory);

        if (!isFromFixedCategory) {
            // The callback is built first because getImagesFromInternet enqueues the request with
            // this field.
            initImagesCallback();
            getImagesFromInternet();
        } else {
            getImagesFromDb();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void getImagesFromDb() {

        // Stays null for any category other than the two local ones, which the empty-state branch
        // below handles.
        List<DbImage> images = null;

        if (currentCategory.equals(Constants.DOWNLOADED)) {
            images = new Select().from(DbImage.class).where("isDownloaded = ?", true).execute();
            // Rows whose files are missing are removed from the list before it is shown, so
            // the grid never shows broken entries and an emptied list shows the tutorial.
            deleteNonExistingImagesFromDb(images);
        } else if (currentCategory.equals(Constants.FAVORITES)) {
            images = new Select().from(DbImage.class).where("isFavorite = ?", true).execute();
        }

        // Both a null list and an empty one lead to the tutorial view instead of the grid.
        if (images != null && images.size() > 0) {

            tutorialHolder.setVisibility(View.GONE);
            convertDbToDom(images);
        } else {
            tutorialHolder.setVisibility(View.VISIBLE);
            if (currentCategory.equals(Constants.DOWNLOADED)) {
                tvTutorial.setText(getActivity().getResources().getString(R.string.downloads_empty_tutorial_txt));
                ivTutorial.setImageResource(R.drawable.empty_dw);
            }
            if (currentCategory.equals(Constants.FAVORITES)) {
                ivTutorial.setImageResource(R.drawable.empty_fav);
                tvTutorial.setText(getActivity().getResources().getString(R.string.favorites_empty_tutorial_txt));
            }
        }
    }

    /**
     * Deletes the database rows for downloads whose file is no longer on disk, or clears their
     * download flag when they are favourites, and drops them from the given list.
     */
    private void deleteNonExistingImagesFromDb(List<DbImage> images) {

        // Groups all deletions and saves below into one database commit.
        ActiveAndroid.beginTransaction();
        try {

            // An explicit iterator is used because removing from the list inside a for-each loop
            // would throw ConcurrentModificationException.
            Iterator<DbImage> iterator = images.iterator();
            while (iterator.hasNext()) {
                DbImage dbImage = iterator.next();
                File file = new File(dbImage.imageFilePath);
                if (!file.exists()) {
                    // A favourite keeps its row with only the download flag cleared.
                    if (dbImage.isFavorite) {
                        dbImage.isDownloaded = false;
                        dbImage.save();
                    } else {
                        dbImage.delete();
                    }
                    // Each entry without a file is dropped from the caller's list whether its row
                    // was deleted or only updated.
                    iterator.remove();
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void convertDbToDom(List<DbImage> imagesDb) {
        // Sized to the row count and filled from the rows; the result replaces the shared list in
        // GlobalBank.
        Images images = new Images(imagesDb.size());
        images.addImages(imagesDb);
        GlobalBank.getInstance().setCurrentImages(images);
        // Must follow setCurrentImages, because configureTableWithImages reads the list back from
        // GlobalBank.
        configureTableWithImages();
    }

    //Retrofit

    private void getImagesFromInternet() {
        // Without a connection no request is made and the retry dialog below is shown.
        if (NetworkController.hasConnection(getContext())) {
            String tag = "tag_images";
            // Posting defers the spinner change until the view has been laid out, since this first
            // runs from onCreateView before that has happened.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
            // Falls back to -1 when no album id is stored; the same id is sent for every category.
            int categoryId = PrefManager.getInstance().albumId().getOr(-1);
            Call<Images> call;
            // The two calls differ only in the final flag, which is true only for the most-popular
            // category.
            if (currentCategory.equals(Constants.MOST_POPULAR)) {
                call = NetworkController.getInstance().getApiService(tag).getAllImagesForCategory("API_KEY_PLACEHOLDER", categoryId, true);
            } else {
                call = NetworkController.getInstance().getApiService(tag).getAllImagesForCategory("API_KEY_PLACEHOLDER", categoryId, false);
            }

            // The request runs asynchronously; Retrofit on Android delivers the result to
            // callbackImages on the main thread, where it can touch views.
            call.enqueue(callbackImages);
        } else {

            // Stops a spinner left running by a swipe, since no request will clear it.
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                    .setTitle("There is no internet access. Please try again.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Retrying calls the whole method again, so it shows this dialog again
                            // if there is still no connection.
                            getImagesFromInternet();
                        }

                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        // Declining only dismisses the dialog, and the grid keeps whatever it
                        // already shows.
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        }
    }

    private void initImagesCallback() {
        callbackImages = new Callback<Images>() {
            @Override
            public void onResponse(Response<Images> response) {

                // The spinner is stopped for every response before the body is inspected.
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                int status = response.code();

                // Any code other than 200 counts as failure; e.g. a 201 or a 404 both show the
                // same toast.
                if (status != 200) {
                    Helper.toast(getActivity(), "Something went wrong, try again.");
                } else {
                    Images images = response.body();

                    if (images != null) {

                        // An HTTP 200 with a nonzero errorCode is an API-level failure; the
                        // server's message is preferred and fixed text is the fallback.
                        if (images.errorCode != 0) {

                            if (!TextUtils.isEmpty(images.errorMessage)) {
                                Helper.toast(getActivity(), images.errorMessage);
                            } else {
                                Helper.toast(getActivity(), "Loading categories failed");
                            }
                        } else {
                            // Success replaces the shared list and rebuilds the grid's adapter
                            // from it.
                            GlobalBank.getInstance().setCurrentImages(images);
                            configureTableWithImages();
                        }
                    } else {
                        Helper.toast(getActivity(), "Something went wrong, try again.");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Reached when the call fails, for example on a network error, and also clears the
                // spinner.
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                Helper.toast(getActivity(), "Something went wrong, please try again");
            }
        };
    }

    private void configureTableWithImages() {
        // A new adapter is made on every load rather than updating the old one, so any selection
        // the old adapter held is dropped.
        adapter = new ImagesAdapter(getActivity(), GlobalBank.getInstance().getImagesForCurrentCategory());

        // The grid is assigned only in onCreateView; the check skips setAdapter if this runs
        // before then.
        if (imagesGrid != null) {
            imagesGrid.setAdapter(adapter);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the key that onCreateView reads back when the fragment is recreated.
        outState.putString("current_category", currentCategory);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner when the fragment leaves the foreground; a later callback checks
        // isRefreshing before stopping it again.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
