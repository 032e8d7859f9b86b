/*
 * Holds one laid-out page's text lines and its title-line count, or just a status message when
 * built through tip().
 */
package com.garvonia.mjreader.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页：前 titleLines 行是章节标题，其余是正文；每段的最后一行以 "\n" 结尾（绘制时按段间距排）。
 * tip 不为空时是状态页（加载中、加载失败等），没有文字行。
 */
public class TxtPage {
    public int titleLines;
    public List<String> lines = new ArrayList<>();
    public String tip;

    static TxtPage tip(String tip) {
        TxtPage page = new TxtPage();
        page.tip = tip;
        return page;
    }
}
