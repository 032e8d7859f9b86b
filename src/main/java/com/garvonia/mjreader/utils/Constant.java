package com.garvonia.mjreader.utils;

import com.garvonia.mjreader.MJApp;

import java.io.File;

/**
 * 常量
 */
public class Constant {

    /**
     * 章节缓存目录（App 私有存储下），以分隔符结尾：BOOK_CACHE_PATH + bookId + "/" + 章节名 + ".nb"
     */
    public static final String BOOK_CACHE_PATH = MJApp.getContext().getFilesDir().getAbsolutePath()
            + File.separator + "book_cache" + File.separator;
}
