/*
 * Formats millisecond timestamps as text with a pattern the caller gives.
 */
package com.garvonia.mjreader.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 时间戳（毫秒）按 pattern 格式化，例如 "yyyy-MM-dd HH:mm:ss"
     */
    public static String dateConvert(long time, String pattern) {
        // A new formatter per call avoids sharing SimpleDateFormat, which isn't thread-safe;
        // output uses the device time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
