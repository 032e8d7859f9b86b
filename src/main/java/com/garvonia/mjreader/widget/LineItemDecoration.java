/*
 * Draws a 1 px divider below each list item except the last. getItemOffsets reserves that pixel
 * under each row, and onDraw paints a rectangle into the gap before the items are drawn, spanning
 * the list width minus padding and the inset on each side.
 */
package com.garvonia.mjreader.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每项下方1px细线，左右各缩进 inset 像素，最后一项不画
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private static final int LINE_HEIGHT = 1;
    private final int inset;
    private final Paint paint = new Paint();

    public LineItemDecoration(int inset) {
        this.inset = inset;
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isLast(view, parent, state)) {
            // Only the bottom is offset, leaving room for exactly one line height.
            outRect.set(0, 0, 0, LINE_HEIGHT);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the item's bottom margin and current translation, so the line moves with
            // animated items.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + LINE_HEIGHT, paint);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the item count from state, e.g. with 10 items only
        // position 9 gets no line.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
