/*
 * Implements OkHttp's CookieJar over one static PersistentCookieStore that every instance shares.
 * It keeps only cookies from login responses and hands the stored cookies back for every outgoing
 * request, and clearAllCookies empties that same store.
 */
package com.garvonia.mjreader.net.cookie;

import com.garvonia.mjreader.MJApp;
import com.garvonia.mjreader.utils.LogUtils;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieManager implements CookieJar {

    private static final PersistentCookieStore PERSISTENT_COOKIES_STORE;

    static {
        // Runs once, when the class loads, so MJApp.getContext() must already return a usable
        // context at that point.
        PERSISTENT_COOKIES_STORE = new PersistentCookieStore(MJApp.getContext());
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        LogUtils.d("CookieManager", "saveFromResponse => url=" + url);
        if (cookies.size() > 0) {
            for (Cookie item : cookies) {
                // The URL test sits inside the loop but depends only on url, so for any other
                // endpoint every cookie in the response is dropped.
                if (url.toString().contains("/ssj/user/login")) {
                    LogUtils.i("CookieManager", "saveFromResponse => cookies count=" + cookies.size());
                    PERSISTENT_COOKIES_STORE.add(url, item);
                }
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookie = PERSISTENT_COOKIES_STORE.get(url);
        // Calls size() on the store's result, so the store must return a non-null list even when
        // no cookie matches.
        LogUtils.d("CookieManager", "loadForRequest => url=" + url + "\ncookies count = " + cookie.size());
        return cookie;
    }

    public static void clearAllCookies() {
        PERSISTENT_COOKIES_STORE.removeAll();
    }
}
