/*
 * Application subclass that, when the process starts, stores the application context in a static
 * field for global lookup. It then starts the QbSdk X5 environment with empty callbacks,
 * initializes MMKV storage, and applies one app-wide Toasty style: tinted icons, normal typeface,
 * 14 text size and queued toasts.
 */
package com.garvonia.mjreader;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;

import es.dmoral.toasty.Toasty;

public class MJApp extends Application {
    private static Context applicationContext;

    /**
     * Returns null until onCreate has run, because the field is assigned only there.
     */
    public static Context getContext() {
        return applicationContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {

            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        MMKV.initialize(this);

        Toasty.Config.getInstance()
                .tintIcon(true)
                .setToastTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .setTextSize(14)
                .allowQueue(true)
                .apply();
    }
}
