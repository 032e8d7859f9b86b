/*
 * Clips an image view's drawing to a rounded rectangle. The outline path is rebuilt whenever the
 * view's size changes, and onDraw applies it as a canvas clip around the normal image drawing.
 */
package com.garvonia.mjreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆角图片（封面、头像）：绘制前按圆角矩形裁剪
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The corner radius is 4 dp in pixels and is fixed at construction; at a density of 2.0 it
        // comes to 8 px.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        clipPath.reset();
        // Building the path here, not in onDraw, keeps each frame from allocating and re-tracing
        // the outline.
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring to the saved count drops the clip, so drawing that follows this view is not
        // cut to its rounded shape.
        canvas.restoreToCount(save);
    }
}
