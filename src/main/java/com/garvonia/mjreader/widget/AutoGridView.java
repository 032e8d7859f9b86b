/*
 * Makes a GridView report the full height of all its rows instead of scrolling inside itself.
 */
package com.garvonia.mjreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 网格：在外层滚动容器里展开全部行
 */
public class AutoGridView extends GridView {

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不设上限，让所有行都量出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
        // hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
