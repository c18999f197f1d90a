/*
 * Holds one lazily built Retrofit for APIContent's base address and creates service proxies from
 * it. execute runs RxJava 2 Observables on the io scheduler and delivers their results on the
 * Android main thread.
 */
package com.fy.scenic.utils;

import com.fy.scenic.api.APIContent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit 单例
 * <p>
 * Built on APIContent.getHeadLocal() with the OkHttpClient shared with HttpUtil. The service
 * methods return ResponseBody (or take RequestBody/String fields), so no converter is added.
 */
public class RetrofitClient {

    private static volatile RetrofitClient instance;

    private final Retrofit retrofit;

    private RetrofitClient() {
        // getHeadLocal is read only once, when the singleton is built. Retrofit rejects a base
        // address whose path does not end in "/", so a malformed value throws
        // IllegalArgumentException on the first getInstance. Requests still pass through
        // HttpUtil's interceptor.
        retrofit = new Retrofit.Builder()
                .baseUrl(APIContent.getHeadLocal())
                .client(HttpUtil.getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            // The volatile field and the second check under the lock make sure only one Retrofit
            // is ever built, even when threads race here.
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * 创建接口实例
     */
    public <T> T create(Class<T> service) {
        // Each call returns a new proxy for the service interface.
        return retrofit.create(service);
    }

    /**
     * 在 io 线程请求，在主线程回调
     */
    public static <T> void execute(Observable<T> observable, Observer<T> observer) {
        // subscribeOn puts the network call on the io pool; observeOn moves onNext, onError and
        // onComplete to the main thread, so observers may update views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
