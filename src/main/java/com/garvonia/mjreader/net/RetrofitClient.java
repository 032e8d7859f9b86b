/*
 * On the first getInstance call, builds one OkHttp client with a persistent cookie jar and one
 * Retrofit instance with Gson and RxJava2 adapters, then creates a single APIService proxy that
 * every model shares, so all requests share one cookie store.
 */
package com.garvonia.mjreader.net;

import com.garvonia.mjreader.MJApp;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.net.cookie.CookieManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例。服务器地址取系统属性 mjreader.base_url，没有则取字符串资源 base_url。
 */
public class RetrofitClient {

    /**
     * volatile, so double-checked locking never hands out a partly constructed client.
     */
    private static volatile RetrofitClient instance;
    private final APIService apiService;

    private RetrofitClient() {
        // A property that is set wins over the resource; an unset one returns null and falls
        // through to the resource.
        String baseUrl = System.getProperty("mjreader.base_url");
        if (baseUrl == null) {
            baseUrl = MJApp.getContext().getString(R.string.base_url);
        }
        // CookieManager 保存登录返回的 session cookie，之后每个请求都带上
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieManager())
                .build();
        // Retrofit rejects a base URL whose path does not end in "/", so build throws here in that
        // case.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The proxy is created once here and reused by every getApi call.
        apiService = retrofit.create(APIService.class);
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public APIService getApi() {
        return apiService;
    }
}
