/*
 * Draws a page-curl transition: the page corner is treated as dragged to a target point, and the
 * page folds along the perpendicular bisector of the corner and that point. drawMove picks the
 * turning page, the revealed page and the target point for each direction. curl then clamps the
 * point, builds the corner-side polygon with foldRegion, shows the under page through it, and
 * paints the mirrored, faded back of the flap. cornerY and isMiddleStart depend only on mStartY,
 * so the chosen corner and the vertical-fold mode come from where the press started.
 */
package com.garvonia.mjreader.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 仿真翻页（简化）：页角 C 被拉到手指处 T，折线是 CT 的垂直平分线。
 * 折线靠页角一侧露出下面的页，折过去的部分（页背面）是这块区域关于折线的镜像。
 * 上一页时反过来：上一页从左边折着翻回来。
 */
class SimulationPageAnim extends HorizonPageAnim {
    private final Path mFoldPath = new Path();
    private final Matrix mMatrix = new Matrix();
    /**
     * Row-major 3x3 entries for the reflection matrix; entries 6 and 7 are never written and stay
     * 0 from array creation, which keeps the transform affine.
     */
    private final float[] mValues = new float[9];
    private final Paint mBackPaint = new Paint();  // 页背面：颜色变淡
    private final Paint mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    SimulationPageAnim(ReaderView view, PageLoader loader, int w, int h) {
        super(view, loader, w, h);
        // Scales R, G and B by 0.6 and adds 90, leaving alpha unchanged: black becomes 90 and
        // white about 243, so the flap back looks faded.
        ColorMatrix cm = new ColorMatrix(new float[]{
                0.6f, 0, 0, 0, 90,
                0, 0.6f, 0, 0, 90,
                0, 0, 0.6f, 0, 90,
                0, 0, 0, 1, 0});
        mBackPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        mEdgePaint.setStyle(Paint.Style.STROKE);
        mEdgePaint.setStrokeWidth(2);
        mEdgePaint.setColor(0x55000000);
    }

    @Override
    void drawMove(Canvas canvas) {
        if (mDirection == Direction.NEXT) {
            // A press in the middle third pins the target Y to the bottom corner's Y, so the fold
            // line stays vertical; otherwise the corner follows the finger. With mH 1800 and
            // mStartY 900, ty is 1800 whatever mTouchY is.
            float ty = isMiddleStart() ? cornerY() : mTouchY;
            curl(canvas, mCurBitmap, mNextBitmap, mTouchX, ty);
        } else {
            // 折角从左边外面（-w，整页折走）移到右边（w，完全展开）
            float dis = Math.max(0, Math.min(mW, mTouchX - mStartX));
            // Dragging right by dis moves the corner from -mW to mW. With mW 1080, dis 0 gives tx
            // -1080, so the front is fully folded away; 540 gives tx 0 with the fold at x 540;
            // 1080 puts tx on the corner, so only the front is drawn.
            curl(canvas, mNextBitmap, mCurBitmap, 2 * dis - mW, cornerY());
        }
    }

    @Override
    void startAnim() {
        if (mDirection == Direction.NEXT) {
            // 翻过去：页角到左边外面；取消：回到页角
            startScroll(isCancel ? mW : -mW, cornerY());
        } else {
            super.startAnim();
        }
    }

    /**
     * front 是正在翻的页，under 是下面露出的页；(tx, ty) 是页角被拉到的位置
     */
    private void curl(Canvas canvas, Bitmap front, Bitmap under, float tx, float ty) {
        float cx = mW, cy = cornerY();
        // 纸不能被拉离书脊 (0, cy) 超过一页宽
        float sx = tx, sy = ty - cy, d = (float) Math.hypot(sx, sy);
        // Example with mW 1000 and cy 0: target (-600, 1000) is about 1166 from the spine, so it
        // is scaled to about (-514, 857) in the same direction.
        if (d > mW) {
            tx = sx * mW / d;
            ty = cy + sy * mW / d;
        }
        float nx = tx - cx, ny = ty - cy, len = (float) Math.hypot(nx, ny);
        canvas.drawBitmap(front, 0, 0, null);
        // The corner has not moved, so nothing is folded; returning here also avoids dividing by a
        // near-zero length below.
        if (len < 1) return;
        nx /= len;
        ny /= len;
        // n points from the corner toward the target and M is their midpoint, so the fold line is
        // the perpendicular bisector and the corner side is where (p - M)·n is negative.
        float mx = (tx + cx) / 2, my = (ty + cy) / 2;
        foldRegion(mx, my, nx, ny);

        // 折起的区域露出下面的页
        canvas.save();
        canvas.clipPath(mFoldPath);
        canvas.drawBitmap(under, 0, 0, null);
        canvas.restore();

        // 页背面：折叠区关于折线的镜像 p' = p - 2((p - M)·n)n
        float c = mx * nx + my * ny;
        mValues[0] = 1 - 2 * nx * nx;
        mValues[1] = -2 * nx * ny;
        mValues[2] = 2 * c * nx;
        mValues[3] = -2 * nx * ny;
        mValues[4] = 1 - 2 * ny * ny;
        mValues[5] = 2 * c * ny;
        mValues[8] = 1;
        mMatrix.setValues(mValues);
        canvas.save();
        canvas.concat(mMatrix);
        // The clip is applied after concat, so on screen it selects the mirror image of the fold
        // region; each screen point there samples the front bitmap at its reflection, showing the
        // folded part flipped over the line.
        canvas.clipPath(mFoldPath);
        canvas.drawBitmap(front, 0, 0, mBackPaint);
        // The stroke is drawn under the same transform, so it outlines the flap rather than the
        // uncovered area.
        canvas.drawPath(mFoldPath, mEdgePaint);
        canvas.restore();
    }

    // 页面矩形中 (p - M)·n <= 0 的部分（靠页角一侧），按边逐条裁剪
    private void foldRegion(float mx, float my, float nx, float ny) {
        // Walks the rectangle corners clockwise, keeping each corner that lies on the corner side
        // and adding the point where an edge crosses the line; this clips the rectangle to a
        // convex polygon. The dragged corner is strictly inside because (C - M)·n equals -len/2,
        // so the path is never empty.
        float[] xs = {0, mW, mW, 0}, ys = {0, 0, mH, mH};
        mFoldPath.reset();
        boolean first = true;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            float da = (xs[i] - mx) * nx + (ys[i] - my) * ny;
            float db = (xs[j] - mx) * nx + (ys[j] - my) * ny;
            if (da <= 0) {
                first = addPoint(first, xs[i], ys[i]);
            }
            if (da * db < 0) {
                // da and db have opposite signs, so t lies strictly between 0 and 1 and marks
                // where the signed distance reaches zero; for example, da -2 and db 6 give t 0.25.
                float t = da / (da - db);
                first = addPoint(first, xs[i] + t * (xs[j] - xs[i]), ys[i] + t * (ys[j] - ys[i]));
            }
        }
        mFoldPath.close();
    }

    /**
     * Returns false so the caller's flag turns off after the first point: the first point starts
     * the path and each later one extends it.
     */
    private boolean addPoint(boolean first, float x, float y) {
        if (first) {
            mFoldPath.moveTo(x, y);
        } else {
            mFoldPath.lineTo(x, y);
        }
        return false;
    }

    // 从上部按下拉右上角，否则拉右下角
    private float cornerY() {
        // With mH 1800, a press at Y 500 picks the top corner (0) and a press at Y 1500 picks the
        // bottom corner (1800).
        return mStartY < mH / 3f ? 0 : mH;
    }

    // 从中间一带按下：折线竖直
    private boolean isMiddleStart() {
        return mStartY >= mH / 3f && mStartY <= mH * 2 / 3f;
    }
}
