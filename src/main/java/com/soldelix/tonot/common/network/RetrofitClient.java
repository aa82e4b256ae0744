/*
 * Lazily created singleton holding one Retrofit instance and two OkHttp clients. The main client,
 * used by every service from createApiService, runs LoggingInterceptor before TokenInterceptor;
 * the pure client has no interceptors. Each client has its own dispatcher and thread pool, each
 * allowing at most two asynchronous requests at a time.
 */
package com.soldelix.tonot.common.network;

import app.network.config.server.url.ServerConfig;

import okhttp3.OkHttpClient;
import okhttp3.Dispatcher;
import okhttp3.internal.Util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Used both as the thread pool maximum and as the dispatcher's request limit.
     */
    private static final int MAX_CONCURRENT_REQUEST = 2;

    private Retrofit mRetrofit;
    private OkHttpClient mHttpClient;
    private OkHttpClient mPureClient;

    public RetrofitClient() {
        mHttpClient = buildOkHttpClient();
        mPureClient = buildPureOkHttpClient();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServerConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mHttpClient)
                .build();
    }

    private OkHttpClient buildOkHttpClient() {
        // Core size zero with a 60-second keep-alive lets idle dispatch threads exit when no calls
        // are running.
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(0, MAX_CONCURRENT_REQUEST,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue(), Util.threadFactory("share retrofit dispatch", false));

        Dispatcher dispatcher = new Dispatcher(executorService);
        // Asynchronous calls beyond this limit wait in the dispatcher's queue until a running call
        // finishes.
        dispatcher.setMaxRequests(MAX_CONCURRENT_REQUEST);

        return new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new TokenInterceptor())
                .build();
    }

    /**
     * Same timeouts and limits as the main client but no interceptors, so its requests are neither
     * logged nor passed to TokenInterceptor, and they do not compete for the main client's two
     * slots.
     */
    private OkHttpClient buildPureOkHttpClient() {
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(0, MAX_CONCURRENT_REQUEST,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue(), Util.threadFactory("share retrofit dispatch", false));
        Dispatcher dispatcher = new Dispatcher(executorService);
        dispatcher.setMaxRequests(MAX_CONCURRENT_REQUEST);

        return new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Holder is initialized on the first call, and JVM class initialization builds the client only
     * once even across threads.
     */
    public static RetrofitClient instance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    /**
     * Every proxy shares the same base URL, Gson converter, RxJava2 call adapter and main client.
     */
    public <T> T createApiService(Class<T> apiServiceClass) {
        return mRetrofit.create(apiServiceClass);
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    public OkHttpClient getPureClient() {
        return mPureClient;
    }
}
