/*
 * Draws one frame of the cover page turn from the horizontal drag distance. For NEXT, the page
 * underneath is painted first and the current page slides left over it. Otherwise the current page
 * stays still and the bitmap in mNextBitmap slides in from the left. A 30-pixel gradient shadow
 * follows the right edge of whichever page moves.
 */
package com.garvonia.mjreader.reader;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

/**
 * 覆盖翻页：下一页时当前页向左滑走、露出下面的下一页；上一页时上一页从左边盖回来
 */
class CoverPageAnim extends HorizonPageAnim {
    /**
     * Gradient painted left to right from the first color to the second, just right of the moving
     * edge.
     */
    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x66111111, 0x00111111});

    CoverPageAnim(ReaderView view, PageLoader loader, int w, int h) {
        super(view, loader, w, h);
    }

    @Override
    void drawMove(Canvas canvas) {
        float edge; // 上面那页的右边缘
        if (mDirection == Direction.NEXT) {
            // Clamped to [-mW, 0]. Example with mW 1080 and a drag of -300: the current page is
            // drawn at x -300 and edge is 780; a rightward drag clamps to 0.
            float dis = Math.max(-mW, Math.min(0, mTouchX - mStartX));
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
            edge = mW + dis;
        } else {
            // Clamped to [0, mW]. Example with a drag of 200 and mW 1080: the incoming page is
            // drawn at x -880 and edge is 200.
            float dis = Math.max(0, Math.min(mW, mTouchX - mStartX));
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
            canvas.drawBitmap(mNextBitmap, dis - mW, 0, null);
            edge = dis;
        }
        // The shadow covers edge to edge+30 over the full height, on the page underneath.
        mShadow.setBounds((int) edge, 0, (int) edge + 30, mH);
        mShadow.draw(canvas);
    }
}
