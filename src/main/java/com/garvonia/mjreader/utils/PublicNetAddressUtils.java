/*
 * Finds the device's public IP address by asking lookup URLs in turn over HTTP and taking the
 * trimmed first line of the first 200 reply that isn't empty. The URL list comes from a
 * comma-separated system property when it is set, otherwise from a string-array resource.
 */
package com.garvonia.mjreader.utils;

import android.content.Context;

import com.garvonia.mjreader.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取公网地址。查询地址列表取系统属性 mjreader.ip_urls（逗号分隔），没有则取数组资源 public_ip_urls。
 * 需在子线程调用。
 */
public class PublicNetAddressUtils {

    private static final String TAG = "PublicNetAddressUtils";

    /**
     * 从第 index 个地址开始依次尝试，返回第一个查到的地址，都失败返回 ""
     */
    public static String getOutNetIP(Context context, int index) {
        String property = System.getProperty("mjreader.ip_urls");
        // Each entry is trimmed before use, so spaces after the commas are allowed.
        String[] urls = property != null ? property.split(",")
                : context.getResources().getStringArray(R.array.public_ip_urls);
        // An index at or past the list length skips the loop and returns an empty string.
        for (int i = index; i < urls.length; i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(urls[i].trim()).openConnection();
                // Each URL gets up to 3 s to connect and 3 s to read, so one dead server can cost
                // about 6 s before the next is tried.
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line = reader.readLine();
                    reader.close();
                    String ip = line == null ? "" : line.trim();
                    LogUtils.i(TAG, urls[i] + " -> 公网地址：" + ip);
                    // A blank body or a non-200 reply falls through to the next URL.
                    if (!ip.isEmpty()) return ip;
                }
            } catch (Exception e) {
                // A failure is logged and the loop moves on to the next URL.
                LogUtils.e(TAG, "获取公网地址失败：" + urls[i] + " " + e.getMessage());
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
        return "";
    }
}
