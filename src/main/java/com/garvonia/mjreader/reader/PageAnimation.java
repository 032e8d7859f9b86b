/*
 * Base for page-turn animations, holding the view, loader, size, touch slop, a linear Scroller and
 * two view-sized bitmaps; ReaderView drives it through touch, draw, computeScroll and autoPage
 * calls.
 */
package com.garvonia.mjreader.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 翻页动画基类。mNextBitmap 始终画着当前页（静止时显示它），翻页时旧页换到 mCurBitmap。
 */
abstract class PageAnimation {
    protected final ReaderView mView;
    protected final PageLoader mLoader;
    protected final int mW, mH;
    protected final int mSlop;
    protected final Scroller mScroller;
    /**
     * Both are sized to the view at construction, and ReaderView builds a new animation on each
     * size change.
     */
    protected Bitmap mCurBitmap, mNextBitmap;
    protected boolean isRunning; // 松手后的动画进行中

    PageAnimation(ReaderView view, PageLoader loader, int w, int h) {
        mView = view;
        mLoader = loader;
        mW = w;
        mH = h;
        mSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Linear interpolation moves the animated point at constant speed over the duration.
        mScroller = new Scroller(view.getContext(), new LinearInterpolator());
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
    }

    /**
     * 拖动翻页（点击由 ReaderView 处理后调用 autoPage）
     */
    abstract void onTouchEvent(MotionEvent event);

    abstract void draw(Canvas canvas);

    /**
     * 由 ReaderView.computeScroll 调用，推进动画
     */
    abstract void scrollAnim();

    /**
     * 立即结束动画
     */
    abstract void abortAnim();

    /**
     * 翻一页，已到书的开头/结尾返回 false
     */
    abstract boolean autoPage(boolean next);

    /**
     * 重画当前页
     */
    void refresh() {
        // Redraws only the resting bitmap, which holds the current page.
        mLoader.drawPage(mNextBitmap);
    }
}
