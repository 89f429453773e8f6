package ads.client.core.network;

import android.os.Handler;
import android.os.Looper;

import app.json.converter.JsonConverterFactory;

import com.google.gson.Gson;

import retrofit2.Retrofit;

/**
 * The one Retrofit client of the more-apps server. Its base URL is the system property
 * "ads.server.url", read on every call, so a run or a test points it at another server without
 * rebuilding; it must end with "/". Callbacks run on the main thread, as they fill views.
 */
public class RetrofitClient {
    public static final String DEFAULT_URL = "http://ads.example/";

    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized Retrofit getClient() {
        // The property is read on every call, so a change made at run time applies to the next
        // request without a rebuild. The value must end with "/".
        String url = System.getProperty("ads.server.url", DEFAULT_URL);
        // The client is rebuilt only when the URL has changed, and it is kept otherwise.
        // Synchronized, so two threads cannot build at once.
        if (retrofit == null || !url.equals(retrofitUrl)) {
            // Callbacks are posted to a Handler on the main looper, so response code may touch
            // views directly.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(new JsonConverterFactory(new Gson()))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }
}
