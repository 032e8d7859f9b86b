/*
 * Same full-height grid as AutoGridView, adding no behaviour beyond its constructor.
 */
package com.garvonia.mjreader.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 热搜网格：在外层滚动容器里展开全部行
 */
public class AutoFixGridView extends AutoGridView {

    public AutoFixGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
