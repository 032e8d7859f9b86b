/*
 * Reading-position entity keyed by bookId; since that is the primary key, each book has at most
 * one record.
 */
package com.garvonia.mjreader.bean.novel;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 书籍阅读记录：阅读位置、是否已全部下载
 */
@Entity
public class BookRecordBean {
    @Id
    private String bookId;
    /**
     * An index into the chapter list, not a BookChapterBean id string. Neither this nor pagePos is
     * range-checked here, so they are stored exactly as given.
     */
    private int chapter;        //当前章节下标
    private int pagePos;        //章节内页码
    private boolean isFullLoad; //全部章节已下载
    private long lastReadDate;  //最后阅读时间（毫秒）

    public BookRecordBean() {
    }

    /**
     * Argument order matches field order; chapter and pagePos are adjacent ints and are easy to
     * swap without a compile error.
     */
    public BookRecordBean(String bookId, int chapter, int pagePos, boolean isFullLoad, long lastReadDate) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.pagePos = pagePos;
        this.isFullLoad = isFullLoad;
        this.lastReadDate = lastReadDate;
    }

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getChapter() { return chapter; }
    public void setChapter(int chapter) { this.chapter = chapter; }
    public int getPagePos() { return pagePos; }
    public void setPagePos(int pagePos) { this.pagePos = pagePos; }
    /**
     * The accessors take the field name isFullLoad as their base, giving getIsFullLoad and
     * setIsFullLoad.
     */
    public boolean getIsFullLoad() { return isFullLoad; }
    public void setIsFullLoad(boolean isFullLoad) { this.isFullLoad = isFullLoad; }
    public long getLastReadDate() { return lastReadDate; }
    public void setLastReadDate(long lastReadDate) { this.lastReadDate = lastReadDate; }
}
