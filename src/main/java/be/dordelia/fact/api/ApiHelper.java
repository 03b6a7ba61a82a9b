/*
 * Lazily creates and caches a single-thread executor and a Retrofit-backed FactApi. Callers then
 * share one instance of each for the life of the process.
 */
package be.dordelia.fact.api;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiHelper {

    private static Executor singleThreadExecutor = null;

    /**
     * Tasks given to the returned executor run one at a time, in submission order.
     */
    public static Executor getSingleThreadExecutor() {
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        return singleThreadExecutor;
    }

    private static FactApi service = null;

    public static FactApi getService(Context context) {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            // Looks up the API_HOST string resource by name at runtime. Its value is joined
            // directly before api/v1/, so it needs its own trailing slash.
            String host = context.getResources().getString(context.getResources().getIdentifier("API_HOST", "string", context.getPackageName()));
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(host + "api/v1/")
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = retrofit.create(FactApi.class);
        }
        return service;
    }
}
