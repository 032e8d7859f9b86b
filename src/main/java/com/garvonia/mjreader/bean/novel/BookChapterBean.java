/*
 * greenDAO entity for one chapter, linked to its book by bookId, which is the column BookBean's
 * chapter relation queries. content is @Transient, so it is never written to the table and stays
 * null on rows loaded from it.
 */
package com.garvonia.mjreader.bean.novel;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 书籍章节：目录存数据库，正文（content）只存文件缓存
 */
@Entity
public class BookChapterBean {
    @Id
    private String id;
    /**
     * Matched against BookBean.id.
     */
    private String bookId;
    private String name;

    @Transient
    private String content;

    public BookChapterBean() {
    }

    public BookChapterBean(String id, String bookId, String name) {
        this.id = id;
        this.bookId = bookId;
        this.name = name;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * There is no setter, so content arrives only through Gson, for example in the BaseResp from
     * the single-chapter request.
     */
    public String getContent() { return content; }
}
