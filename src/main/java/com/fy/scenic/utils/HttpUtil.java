/*
 * Wraps one preconfigured OkHttpClient. postAsynHttp builds a POST, enqueues it and reads the body
 * on OkHttp's thread. It then passes the outcome to deliver, which posts onSuccess or onFailure,
 * followed by onFinish, to the main looper. ServerInterceptor runs on every call from this client,
 * including calls other classes make through getClient, and can send them to another host.
 */
package com.fy.scenic.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 网络请求工具类
 * <p>
 * All requests of the app (this class, RetrofitClient and UpdateManager) share one OkHttpClient.
 * Callbacks are always delivered on the main thread.
 */
public class HttpUtil {

    /**
     * When this system property holds a server address (for example "http://127.0.0.1:8080"),
     * every request is sent to its scheme, host and port, keeping the original path and query.
     */
    static final String SERVER_PROPERTY = "scenic.server";

    /**
     * Timeouts: 30 s to connect, 30 s between reads and 60 s between writes.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(new ServerInterceptor())
            .build();

    /**
     * 共享的 OkHttpClient
     */
    static OkHttpClient getClient() {
        return client;
    }

    /**
     * 异步 POST 请求
     *
     * @param url      完整地址
     * @param body     请求体（FormBody、MultipartBody……）
     * @param callBack 回调，onSuccess/onFailure 之后总会调用 onFinish，均在主线程
     */
    public static void postAsynHttp(String url, RequestBody body, final RequestCallBack callBack) {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Connection errors, timeouts and cancellation all land here and reach the caller
                // as onFailure with no result.
                deliver(callBack, false, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read here, on OkHttp's thread; only the callbacks move to the main
                // thread.
                String result = null;
                try (ResponseBody body = response.body()) {
                    // A non-2xx status leaves result null, so the caller gets onFailure and never
                    // onSuccess with an error page.
                    if (response.isSuccessful()) {
                        result = body.string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Success means a 2xx body that was read in full; an empty body still counts and
                // gives onSuccess("").
                deliver(callBack, result != null, result);
            }
        });
    }

    private static void deliver(final RequestCallBack callBack, final boolean success, final String result) {
        // A main-looper Handler is created for each delivery, so the OkHttp worker thread needs no
        // Looper of its own.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The finally makes onFinish run even if onSuccess or onFailure throws, so a
                // caller can hide its loading state there; the exception still propagates on the
                // main thread.
                try {
                    if (success) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure();
                    }
                } finally {
                    callBack.onFinish();
                }
            }
        });
    }

    /**
     * 请求回调
     */
    public interface RequestCallBack {
        void onSuccess(String result);

        void onFailure();

        void onFinish();
    }

    /**
     * Sends every request to the server named by the "scenic.server" system property, read anew
     * for each request. Without the property the request is left as it is.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            if (server == null || server.trim().isEmpty()) {
                return chain.proceed(request);
            }
            // HttpUrl.get throws IllegalArgumentException for a property it cannot parse. Only the
            // scheme, host and port are taken from it; any path in the property is dropped, and
            // the request keeps its own path and query.
            HttpUrl target = HttpUrl.get(server);
            // target.port() returns either the explicit port or the scheme's default, so a
            // property without a port sends requests to 80 or 443.
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
