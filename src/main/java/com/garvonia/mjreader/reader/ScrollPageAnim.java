/*
 * Scrolls pages vertically. refresh paints the header onto a background bitmap and the current and
 * following page bodies into the two bitmaps; draw stacks them under a clip at mOffset. Drags and
 * fling steps all go through scrollBy. It moves the loader one page whenever the offset crosses a
 * page height, then reloads the bitmaps.
 */
package com.garvonia.mjreader.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * 上下滚动：正文在上下边距之间连续滚动，当前页下面接着下一页（跨章节也接上），松手后按速度惯性滑动。
 * 章节名和页码画在背景上，随当前页（顶部那页）更新。点击翻页直接跳一页。
 */
class ScrollPageAnim extends PageAnimation {
    private final Bitmap mBgBitmap;
    private final int mTop, mVisibleHeight; // 正文区顶部与高度
    private TxtPage mNextPage;              // 当前页下面的一页，null 表示书末
    /**
     * Kept in (-mVisibleHeight, 0] by scrollBy, so at most two pages show at once.
     */
    private float mOffset;                  // 当前页顶部相对正文区的偏移，在 (-mVisibleHeight, 0] 内
    private float mStartX, mStartY, mLastY;
    private int mLastFlingY;
    private boolean isMove, isEndTipped;
    private VelocityTracker mVelocity;

    ScrollPageAnim(ReaderView view, PageLoader loader, int w, int h) {
        super(view, loader, w, h);
        mBgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mTop = loader.getMarginHeight();
        mVisibleHeight = loader.getVisibleHeight();
    }

    @Override
    void refresh() {
        mLoader.drawBackground(mBgBitmap);
        mLoader.drawContent(mCurBitmap, mLoader.getCurPage());
        mNextPage = mLoader.peekNext();
        if (mNextPage != null) mLoader.drawContent(mNextBitmap, mNextPage);
    }

    void resetOffset() {
        mOffset = 0;
    }

    @Override
    void onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        mVelocity.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                mStartX = x;
                mStartY = mLastY = y;
                isMove = isEndTipped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) isMove = Math.abs(mStartX - x) > mSlop || Math.abs(mStartY - y) > mSlop;
                if (isMove) scrollBy(y - mLastY);
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMove) { // 惯性滑动
                    mVelocity.computeCurrentVelocity(1000);
                    mLastFlingY = 0;
                    // Flings from 0 with wide bounds; only the change in Y between frames is used,
                    // through mLastFlingY.
                    mScroller.fling(0, 0, 0, (int) mVelocity.getYVelocity(), 0, 0, -100000, 100000);
                    isRunning = true;
                    mView.invalidate();
                }
                // A new tracker is obtained on the next event, so each gesture measures its own
                // velocity.
                mVelocity.recycle();
                mVelocity = null;
                break;
        }
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawBitmap(mBgBitmap, 0, 0, null);
        canvas.save();
        canvas.clipRect(0, mTop, mW, mTop + mVisibleHeight);
        canvas.drawBitmap(mCurBitmap, 0, mTop + mOffset, null);
        // The following page sits directly under the current one, a full text height lower.
        if (mNextPage != null) canvas.drawBitmap(mNextBitmap, 0, mTop + mOffset + mVisibleHeight, null);
        canvas.restore();
    }

    @Override
    void scrollAnim() {
        if (isRunning && mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollBy(y - mLastFlingY);
            mLastFlingY = y;
            if (mScroller.isFinished()) isRunning = false;
        }
    }

    @Override
    void abortAnim() {
        mScroller.forceFinished(true);
        isRunning = false;
    }

    @Override
    boolean autoPage(boolean next) {
        abortAnim();
        int chapter = mLoader.getChapterPos(), page = mLoader.getPagePos();
        isEndTipped = false;
        // A full text height moves exactly one page; the result compares positions to report
        // whether the turn happened.
        scrollBy(next ? -mVisibleHeight : mVisibleHeight);
        return chapter != mLoader.getChapterPos() || page != mLoader.getPagePos();
    }

    // 正文移动 dy（向下为正），越过一页时换当前页；到书的开头或结尾停住并提示一次
    private void scrollBy(float dy) {
        mOffset += dy;
        boolean atEnd = false;
        // Example with height 1000: an offset of -50 moved by +100 becomes 50, prev succeeds, and
        // the offset becomes -950 with the earlier page now current.
        while (mOffset > 0) { // 露出了上一页
            if (!mLoader.prev()) {
                atEnd = true;
                break;
            }
            mOffset -= mVisibleHeight;
            refresh();
        }
        while (!atEnd && mOffset < 0) {
            if (mNextPage == null) { // 已是最后一页
                atEnd = true;
                break;
            }
            // Still inside the current page: -900 stays, while -1050 turns to the next page and
            // becomes -50.
            if (mOffset > -mVisibleHeight) break;
            mLoader.next();
            mOffset += mVisibleHeight;
            refresh();
        }
        if (atEnd) {
            // Clamps to the boundary page's top, which also stops any fling.
            mOffset = 0;
            abortAnim();
            // The tip shows once per gesture or autoPage call; upward motion means the end of the
            // book.
            if (!isEndTipped) mView.showEndTip(dy < 0);
            isEndTipped = true;
        }
        mView.invalidate();
    }
}
