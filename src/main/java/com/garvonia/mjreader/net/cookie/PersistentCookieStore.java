/*
 * Keeps a two-level map, host to (name@domain to Cookie), mirrored in a private SharedPreferences
 * file whose keys are host|name@domain and whose values are hex text. The constructor rebuilds the
 * map from that file; add writes both copies or, for an expired cookie, deletes both; get removes
 * expired entries from both while collecting the rest; removeAll clears both.
 */
package com.garvonia.mjreader.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvonia.mjreader.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 按 host 保存 cookie，内存一份，SharedPreferences 一份（SerializableOkHttpCookies 序列化后转十六进制），
 * 所以新建的 store（如 App 重启后）还能读到之前的 cookie。过期的 cookie 会被删掉。
 */
public class PersistentCookieStore {

    private static final String TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "Cookies_Prefs";
    // SharedPreferences 的 key：host + SEPARATOR + cookie 标识
    private static final String SEPARATOR = "|";

    /**
     * ConcurrentHashMap at both levels allows add and get from OkHttp threads, and lets get remove
     * entries while iterating without ConcurrentModificationException.
     */
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies = new ConcurrentHashMap<>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // 读取已持久化的 cookie
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            String key = entry.getKey();
            int index = key.indexOf(SEPARATOR);
            // The cast expects every value in this file to be a String written by encodeCookie.
            Cookie cookie = decodeCookie((String) entry.getValue());
            // index -1 (no separator) or 0 (empty host) is skipped, as is any value that fails to
            // decode; skipped entries stay in the file.
            if (index <= 0 || cookie == null) continue;
            String host = key.substring(0, index);
            if (!cookies.containsKey(host)) cookies.put(host, new ConcurrentHashMap<>());
            cookies.get(host).put(key.substring(index + 1), cookie);
        }
    }

    public void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        // The name@domain token lets same-named cookies from different domains coexist under one
        // host, while the same name and domain overwrites.
        String name = getCookieToken(cookie);
        if (!cookies.containsKey(host)) cookies.put(host, new ConcurrentHashMap<>());
        if (isExpired(cookie)) {
            // 服务端用过期 cookie 表示删除
            cookies.get(host).remove(name);
            // Uses the same key format the constructor parses, so the entry is also gone after a
            // restart.
            cookiePrefs.edit().remove(host + SEPARATOR + name).apply();
        } else {
            cookies.get(host).put(name, cookie);
            // If encoding fails, the cookie is still kept in memory but is not restored after a
            // restart.
            String encoded = encodeCookie(new SerializableOkHttpCookies(cookie));
            // apply writes in the background; the memory map was already updated, so a get right
            // after sees the cookie at once.
            if (encoded != null) cookiePrefs.edit().putString(host + SEPARATOR + name, encoded).apply();
        }
    }

    /**
     * 返回该 host 下所有未过期的 cookie。
     */
    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        String host = url.host();
        // Matching is by exact host: cookies stored under host.test are not returned for
        // sub.host.test.
        Map<String, Cookie> hostCookies = cookies.get(host);
        // An unknown host gives an empty list, never null.
        if (hostCookies == null) return result;
        for (Map.Entry<String, Cookie> entry : hostCookies.entrySet()) {
            // Removing during this loop is allowed on ConcurrentHashMap and drops the entry from
            // the file as well.
            if (isExpired(entry.getValue())) {
                hostCookies.remove(entry.getKey());
                cookiePrefs.edit().remove(host + SEPARATOR + entry.getKey()).apply();
            } else {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    public void removeAll() {
        // clear empties the whole preferences file, for every host.
        cookiePrefs.edit().clear().apply();
        cookies.clear();
    }

    private static boolean isExpired(Cookie cookie) {
        // expiresAt is in epoch milliseconds; OkHttp gives session cookies a far-future value, so
        // they never count as expired here and are kept across restarts.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private static String getCookieToken(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    private static String encodeCookie(SerializableOkHttpCookies cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            // Goes through the SerializableOkHttpCookies wrapper because okhttp3.Cookie is not
            // Serializable.
            outputStream.writeObject(cookie);
            outputStream.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException in encodeCookie: " + e.getMessage());
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : os.toByteArray()) {
            // Each byte becomes exactly two lowercase hex digits; & 0xff turns byte -1 into 255,
            // giving "ff" rather than a sign-extended value, so the string is twice the byte count
            // long.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Cookie decodeCookie(String cookieString) {
        int len = cookieString.length();
        // The reverse of encodeCookie, two characters per byte: "ff" parses to 255 and the cast to
        // byte gives -1.
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len - 1; i += 2) {
            bytes[i / 2] = (byte) Integer.parseInt(cookieString.substring(i, i + 2), 16);
        }
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // readObject returns the wrapper, and getCookies yields the Cookie that was stored.
            return ((SerializableOkHttpCookies) objectInputStream.readObject()).getCookies();
        } catch (IOException | ClassNotFoundException e) {
            LogUtils.e(TAG, "decodeCookie failed: " + e.getMessage());
            // Null tells the constructor to skip this entry.
            return null;
        }
    }
}
