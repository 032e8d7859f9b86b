/*
 * Plain holder for one catalog entry, with a book id, chapter id and chapter name exposed through
 * getters and setters; all three are null until set.
 */
package com.garvonia.mjreader.reader;

/**
 * 目录中的一章：书 id、章节 id（请求内容用）、章节名（缓存文件名用）
 */
public class TxtChapter {
    private String bookId;
    private String chapterId;
    private String chapterName;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
