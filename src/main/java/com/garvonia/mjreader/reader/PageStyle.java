/*
 * Pairs a text color resource with a background color resource for each reading theme; the loader
 * resolves both when a style is applied.
 */
package com.garvonia.mjreader.reader;

import android.support.annotation.ColorRes;

import com.garvonia.mjreader.R;

/**
 * 阅读页面的背景与文字颜色。BG_0..BG_4 依次是设置里背景列表的各项（PageStyleAdapter 用 ordinal 对应位置），
 * NIGHT 只给夜间模式用，不在列表中。
 */
public enum PageStyle {
    /**
     * ReaderView saves styles by ordinal, so reordering the constants changes which theme a saved
     * value restores.
     */
    BG_0(R.color.read_font_0, R.color.read_bg_0),
    BG_1(R.color.read_font_1, R.color.read_bg_1),
    BG_2(R.color.read_font_2, R.color.read_bg_2),
    BG_3(R.color.read_font_3, R.color.read_bg_3),
    BG_4(R.color.read_font_4, R.color.read_bg_4),
    NIGHT(R.color.read_font_night, R.color.read_bg_night);

    private final int fontColor;
    private final int bgColor;

    PageStyle(@ColorRes int fontColor, @ColorRes int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
