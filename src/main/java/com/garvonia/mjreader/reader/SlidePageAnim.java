/*
 * Draws a slide transition in which the current and neighboring pages move together by the
 * horizontal drag distance, clamped to one page width.
 */
package com.garvonia.mjreader.reader;

import android.graphics.Canvas;

/**
 * 平移翻页：两页一起左右滑动
 */
class SlidePageAnim extends HorizonPageAnim {

    SlidePageAnim(ReaderView view, PageLoader loader, int w, int h) {
        super(view, loader, w, h);
    }

    @Override
    void drawMove(Canvas canvas) {
        if (mDirection == Direction.NEXT) {
            // With mW 1000 and a drag of -300, the current page is drawn at -300 and the next at
            // 700; drags past a page width, or to the right, are clamped.
            float dis = Math.max(-mW, Math.min(0, mTouchX - mStartX));
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
            canvas.drawBitmap(mNextBitmap, dis + mW, 0, null);
        } else {
            float dis = Math.max(0, Math.min(mW, mTouchX - mStartX));
            canvas.drawBitmap(mNextBitmap, dis - mW, 0, null);
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
        }
    }
}
