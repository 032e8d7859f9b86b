/*
 * Starts another activity from an activity, optionally passing a Bundle as intent extras, and
 * finishes the calling activity afterwards when asked.
 */
package com.garvonia.mjreader.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具，isFinish 为 true 时关闭当前页面
 */
public class StartActivityUtils {

    public static void start(Activity activity, Class<?> cls, boolean isFinish) {
        activity.startActivity(new Intent(activity, cls));
        // The target still launches after finish; the caller leaves the back stack, so Back won't
        // return to it.
        if (isFinish) activity.finish();
    }

    /**
     * bundle 作为 extras 传递，目标页面用 getIntent().getExtras() 读取
     */
    public static void startWithData(Activity activity, Class<?> cls, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        if (isFinish) activity.finish();
    }

    /**
     * 打开网页，bundle 里放 title 和 url
     */
    public static void startBaseWebView(Activity activity, Class<?> cls, boolean isFinish, Bundle bundle) {
        // Behaves exactly like startWithData; the bundle is passed on unchanged.
        startWithData(activity, cls, isFinish, bundle);
    }
}
