/*
 * Turns pages with no motion: drag frames show the target page, or the original one when
 * cancelling, and release finishes at once.
 */
package com.garvonia.mjreader.reader;

import android.graphics.Canvas;

/**
 * 无动画：直接换页（拖动时显示将要翻到的页，往回拖显示原来的页）
 */
class NonePageAnim extends HorizonPageAnim {

    NonePageAnim(ReaderView view, PageLoader loader, int w, int h) {
        super(view, loader, w, h);
    }

    @Override
    void drawMove(Canvas canvas) {
        canvas.drawBitmap(isCancel ? mCurBitmap : mNextBitmap, 0, 0, null);
    }

    @Override
    void startAnim() {
        isRunning = true;
        finishAnim();
    }
}
