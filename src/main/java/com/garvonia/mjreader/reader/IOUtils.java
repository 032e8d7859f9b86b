/*
 * Closes any Closeable quietly: null is skipped, and an IOException from close is printed rather
 * than thrown.
 */
package com.garvonia.mjreader.reader;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 工具
 */
public class IOUtils {

    // 关闭流，null 忽略
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
