/*
 * Converts dp values to pixels using the screen density.
 */
package com.garvonia.mjreader.utils;

import android.content.Context;

/**
 * 单位转换
 */
public class ConvertUtils {

    /**
     * dp 转 px
     */
    public static float dip2px(Context context, float dpValue) {
        // Adding 0.5 makes a later int cast round, e.g. 3dp at density 1.5 gives 5.0.
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
