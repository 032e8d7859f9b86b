/*
 * Download-progress entity, one row per book because bookId is the primary key; progress is stored
 * as given, without clamping in this class.
 */
package com.garvonia.mjreader.bean.novel;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 书籍下载记录：下载进度（0~100）
 */
@Entity
public class DownLoadRecordBean {
    @Id
    private String bookId;
    /**
     * A plain int, so reading a row that was never updated gives the value it was saved with.
     */
    private int progress;

    public DownLoadRecordBean() {
    }

    public DownLoadRecordBean(String bookId, int progress) {
        this.bookId = bookId;
        this.progress = progress;
    }

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
