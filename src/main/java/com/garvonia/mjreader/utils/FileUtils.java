/*
 * Prepares paths for writing by creating missing parent folders, and removes a file or a whole
 * folder tree by depth-first recursive deletion.
 */
package com.garvonia.mjreader.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 获取文件，不存在的父目录会被创建（文件本身不创建）
     */
    public static File getFile(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * 删除文件或整个文件夹
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) return;
        // listFiles gives null for a plain file, so a file goes straight to delete; a folder is
        // emptied first because delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        file.delete();
    }
}
