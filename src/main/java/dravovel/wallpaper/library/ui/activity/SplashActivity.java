/*
 * Fetches a JSON app config first, stores its base URL and album id in PrefManager, then opens
 * MainActivity and closes itself. getAppConfig checks the network first; without a connection it
 * shows a dialog that retries or quits. The request runs in an AsyncTask because the OkHttp call
 * blocks, and onPostExecute handles both outcomes on the main thread.
 */
package dravovel.wallpaper.library.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import dravovel.wallpaper.library.R;
import dravovel.wallpaper.library.data.PrefManager;
import dravovel.wallpaper.library.dom.AppConfig;
import dravovel.wallpaper.library.networking.NetworkController;
import dravovel.wallpaper.library.utils.Constants;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getAppConfig();
    }

    private Response requestAppConfig() throws IOException {
        OkHttpClient client = new OkHttpClient();
        // Also stores the URL from resources in the shared Constants field on each request.
        Constants.CONFIG_URL = getResources().getString(R.string.config_url);
        Request request = new Request.Builder()
                .url(Constants.CONFIG_URL)
                .build();
        // execute blocks until the response arrives, so this must only be called off the main
        // thread, as doInBackground does.
        return client.newCall(request).execute();
    }

    private void getAppConfig() {
        if (NetworkController.hasConnection(this)) {

            new LongOperation().execute("");
        } else {

            AlertDialog ad = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.no_internet_try_again))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry re-runs the same check, so the dialog can reappear until a
                            // connection exists.
                            getAppConfig();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
            // Not cancelable, so the user must pick retry or quit.
            ad.setCancelable(false);
            ad.show();
        }
    }

    private class LongOperation extends AsyncTask<String, Void, AppConfig> {

        @Override
        protected AppConfig doInBackground(String... params) {
            Response response;
            AppConfig appConfig = null;

            try {
                response = requestAppConfig();

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // body().string() reads the whole body and closes it.
                    appConfig = gson.fromJson(response.body().string(), AppConfig.class);
                } else {
                    // A non-success body is closed without reading, and appConfig stays null.
                    response.body().close();
                }
            } catch (IOException e) {
                // An IOException also leaves appConfig null, which onPostExecute treats as
                // failure.
                e.printStackTrace();
            }
            return appConfig;
        }

        @Override
        protected void onPostExecute(AppConfig appConfig) {
            if (appConfig != null) {
                // Both puts chain on the same PrefManager and are written with one commit before
                // MainActivity starts.
                PrefManager.getInstance()
                        .baseUrl().put(appConfig.baseUrl)
                        .albumId().put(appConfig.albumId)
                        .commit();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(SplashActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
