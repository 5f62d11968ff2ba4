/*
 * Offers a static connectivity check and a lazily created shared instance that builds Retrofit
 * ApiService clients reading JSON through Gson.
 */
package dravovel.wallpaper.library.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

import dravovel.wallpaper.library.data.PrefManager;

public class NetworkController {

    private static NetworkController INSTANCE;

    public static boolean hasConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as no connection, as does a network that
        // exists but is not connected.
        return info != null && info.isConnected();
    }

    public static NetworkController getInstance() {
        if (INSTANCE == null)
            INSTANCE = new NetworkController();
        return INSTANCE;
    }

    /**
     * An ApiService on the base URL stored from the app config; the tag names the caller.
     */
    public ApiService getApiService(String tag) {
        // A new Retrofit is built on each call, so a base URL stored after startup reaches the
        // next service created.
        return new Retrofit.Builder()
                .baseUrl(PrefManager.getInstance().baseUrl().getOr(""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
