/*
 * Event carrying a single progress value that is set once in the constructor and only read
 * afterwards.
 */
package com.garvonia.mjreader.event;

/**
 * 书籍下载进度：0..100，-1 表示下载失败
 */
public class DownloadBookEvent {

    private int progress;

    public DownloadBookEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
