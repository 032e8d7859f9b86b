/*
 * Gives a Flowable transformer for compose: subscription and upstream work go to the io scheduler,
 * and emissions then move to the Android main thread, so subscriber callbacks can touch views.
 */
package com.garvonia.mjreader.net;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换：请求在 io 线程，结果回到主线程。
 */
public class RxScheduler {

    /**
     * Builds a new transformer on each call; being generic, one method serves any element type.
     */
    public static <T> FlowableTransformer<T, T> Flo_io_main() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
