/*
 * Runs a Single's work on the io scheduler and delivers its result on the Android main thread.
 */
package com.garvonia.mjreader.utils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx 工具：用作 compose(RxUtils::toSimpleSingle)，io 线程执行，主线程回调
 */
public class RxUtils {

    public static <T> SingleSource<T> toSimpleSingle(Single<T> upstream) {
        // subscribeOn sets where subscription and upstream work run; observeOn moves only the
        // downstream callbacks.
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
