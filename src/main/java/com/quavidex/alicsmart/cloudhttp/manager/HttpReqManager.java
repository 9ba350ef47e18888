package com.quavidex.alicsmart.cloudhttp.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the vendor cloud. Answers are read by Gson (ServerRequestResult)
 * or taken as the raw ResponseBody; the callbacks run on the main thread, where the screens update
 * their views.
 */
public class HttpReqManager {
    private static final String BASE_URL = "http://api.vendor-cloud.example:9090/";
    private static final long TIMEOUT_SECONDS = 15;
    /** A log file can be large: its upload may take longer than a form post. */
    private static final long UPLOAD_TIMEOUT_SECONDS = 120;

    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private static Retrofit sRetrofit;
    private static Retrofit sUploadRetrofit;

    /** The account and binding paths. */
    public static <T> T createService(Class<T> service) {
        if (sRetrofit == null) {
            sRetrofit = build(TIMEOUT_SECONDS);
        }
        return sRetrofit.create(service);
    }

    /** The device paths (the speaker's location upload), on the same cloud. */
    public static <T> T createDeviceService(Class<T> service) {
        return createService(service);
    }

    /** The file upload (the settings screen's log), with the longer timeouts. */
    public static <T> T createUploadService(Class<T> service) {
        if (sUploadRetrofit == null) {
            sUploadRetrofit = build(UPLOAD_TIMEOUT_SECONDS);
        }
        return sUploadRetrofit.create(service);
    }

    private static Retrofit build(long timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
