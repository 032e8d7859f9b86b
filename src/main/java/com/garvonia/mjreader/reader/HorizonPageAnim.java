/*
 * Handles left-right page turns. turn moves the loader, swaps the two bitmaps and draws the new
 * page into mNextBitmap. The Scroller then carries mTouchX/mTouchY to a target, and subclasses
 * render each frame in drawMove. The page number changes when the turn starts, so a drag that ends
 * moving backwards sets isCancel. On release the loader position is restored, and finishAnim swaps
 * the bitmaps back.
 */
package com.garvonia.mjreader.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 左右翻页（仿真、覆盖、平移、无动画）：按下后第一次滑动的方向决定翻上一页还是下一页，
 * 松手时若最后是往回拖则取消翻页。页码在翻页开始时就已改变，取消时恢复。
 */
abstract class HorizonPageAnim extends PageAnimation {
    enum Direction {NONE, NEXT, PRE}

    protected Direction mDirection = Direction.NONE;
    protected float mStartX, mStartY, mTouchX, mTouchY;
    /**
     * True when the last horizontal movement went against the turn direction; it is read at
     * release and again in finishAnim.
     */
    protected boolean isCancel;
    private float mLastX;
    /**
     * noNext marks a gesture whose turn was refused at the book's start or end, so its remaining
     * events are ignored.
     */
    private boolean isMove, noNext, isDragging;

    HorizonPageAnim(ReaderView view, PageLoader loader, int w, int h) {
        super(view, loader, w, h);
    }

    /**
     * 翻页中的画面：mCurBitmap 是原来的页，mNextBitmap 是翻到的页
     */
    abstract void drawMove(Canvas canvas);

    /**
     * 松手后动画到终点（翻过去或取消回来），默认按横向距离
     */
    void startAnim() {
        // The target is one full width past the start: a start of 900 with width 1080 turning NEXT
        // ends at -180, while a cancel returns to mStartX.
        float dx = isCancel ? 0 : (mDirection == Direction.NEXT ? -mW : mW);
        startScroll(mStartX + dx, mTouchY);
    }

    @Override
    void onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                mStartX = mTouchX = mLastX = x;
                mStartY = mTouchY = y;
                mDirection = Direction.NONE;
                isMove = noNext = isCancel = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    // The direction is fixed once, on the first move beyond the touch slop; later
                    // moves only update isCancel.
                    isMove = Math.abs(mStartX - x) > mSlop || Math.abs(mStartY - y) > mSlop;
                    if (!isMove) break;
                    mDirection = x > mStartX ? Direction.PRE : Direction.NEXT;
                    noNext = !turn(mDirection == Direction.NEXT);
                }
                if (noNext) break;
                // An unchanged x keeps the previous value; for NEXT, moving right since the last
                // event means cancel, and the reverse holds for PRE.
                if (x != mLastX) isCancel = mDirection == Direction.NEXT ? x > mLastX : x < mLastX;
                mLastX = mTouchX = x;
                mTouchY = y;
                isDragging = true;
                mView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                if (!isMove || noNext) break;
                // The loader goes back now, but the bitmaps are swapped back only when the
                // animation finishes.
                if (isCancel) mLoader.cancel();
                startAnim();
                mView.invalidate();
                break;
        }
    }

    @Override
    boolean autoPage(boolean next) {
        abortAnim();
        mDirection = next ? Direction.NEXT : Direction.PRE;
        if (!turn(next)) return false;
        // 从右下（下一页）或左下（上一页）开始
        mStartX = mTouchX = next ? mW : 0;
        mStartY = mTouchY = mH * 0.9f;
        isCancel = false;
        startAnim();
        mView.invalidate();
        return true;
    }

    @Override
    void draw(Canvas canvas) {
        // At rest mNextBitmap holds the current page, so it alone is drawn.
        if (isRunning || isDragging) {
            drawMove(canvas);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
        }
    }

    @Override
    void scrollAnim() {
        if (isRunning && mScroller.computeScrollOffset()) {
            mTouchX = mScroller.getCurrX();
            mTouchY = mScroller.getCurrY();
            if (mScroller.isFinished()) finishAnim();
            mView.postInvalidate();
        }
    }

    @Override
    void abortAnim() {
        if (!isRunning) return;
        mScroller.abortAnimation();
        finishAnim();
        mView.postInvalidate();
    }

    protected void startScroll(float x, float y) {
        int dx = (int) (x - mTouchX), dy = (int) (y - mTouchY);
        // Duration scales at 400 ms per full width and never drops under 100 ms: dx of -1080 on
        // width 1080 gives 400, and dx of -270 gives 100.
        int duration = Math.max(100, 400 * Math.abs(dx) / mW);
        mScroller.startScroll((int) mTouchX, (int) mTouchY, dx, dy, duration);
        isRunning = true;
    }

    protected void finishAnim() {
        isRunning = false;
        if (isCancel) changePage(); // 取消：换回原来的页
        isCancel = false;
    }

    // 翻页：改变页码，旧页换到 mCurBitmap，新的当前页画到 mNextBitmap
    private boolean turn(boolean next) {
        if (!(next ? mLoader.next() : mLoader.prev())) {
            mView.showEndTip(next);
            return false;
        }
        // The old page moves to mCurBitmap before the loader draws the new current page over the
        // other bitmap.
        changePage();
        mLoader.drawPage(mNextBitmap);
        return true;
    }

    private void changePage() {
        Bitmap bitmap = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = bitmap;
    }
}
