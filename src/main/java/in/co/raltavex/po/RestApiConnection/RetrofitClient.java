package in.co.raltavex.po.RestApiConnection;

import android.os.Handler;
import android.os.Looper;

import in.co.raltavex.po.Utils.Config;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit instance for POAPIService on Config.BaseUrl. Callbacks are delivered on the
 * main thread, because every caller touches views in them.
 */
public class RetrofitClient {

    public static Retrofit getClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(Config.BaseUrl)
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
