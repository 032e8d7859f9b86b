/*
 * Serves both as the Gson model for book responses and as a greenDAO entity keyed by the string
 * id. The generated DAO maps each plain field to a column. The bookChapters relation is not a
 * column: it is read lazily from BookChapterBean rows whose bookId equals this id, through the
 * session greenDAO hands in via __setDaoSession.
 */
package com.garvonia.mjreader.bean.novel;

import com.garvonia.mjreader.greendao.gen.DaoSession;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

import java.util.List;

/**
 * 书籍信息（接口返回 + 本地书架表）
 */
@Entity
public class BookBean {
    /**
     * Primary key; getBookChapters also passes it as the bookId to match against chapter rows.
     */
    @Id
    private String id;
    private String name;
    private String author;
    private String cover;
    private String intro;
    private String keywords;   //标签
    private int fullFlag;      //1 已完结，其他 连载
    private int words;         //字数
    private int readerNo;      //在读人数
    private int score;         //评分
    private int popNo;         //人气
    private int likeNo;        //点赞数
    private int chapters;      //章节总数
    private boolean onShelf;   //是否在书架
    private boolean isLike;    //是否已赞
    private long updateTime;   //更新/浏览时间（毫秒）

    /**
     * referencedJoinProperty joins on BookChapterBean.bookId directly, with no join table; the
     * list itself is never stored in this entity's row.
     */
    @ToMany(referencedJoinProperty = "bookId")
    private List<BookChapterBean> bookChapters;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    public BookBean() {
    }

    /**
     * Arguments follow field declaration order. With many ints next to each other, a swapped pair
     * such as words and readerNo still compiles.
     */
    public BookBean(String id, String name, String author, String cover, String intro, String keywords,
                    int fullFlag, int words, int readerNo, int score, int popNo, int likeNo, int chapters,
                    boolean onShelf, boolean isLike, long updateTime) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.cover = cover;
        this.intro = intro;
        this.keywords = keywords;
        this.fullFlag = fullFlag;
        this.words = words;
        this.readerNo = readerNo;
        this.score = score;
        this.popNo = popNo;
        this.likeNo = likeNo;
        this.chapters = chapters;
        this.onShelf = onShelf;
        this.isLike = isLike;
        this.updateTime = updateTime;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public int getFullFlag() { return fullFlag; }
    public void setFullFlag(int fullFlag) { this.fullFlag = fullFlag; }
    public int getWords() { return words; }
    public void setWords(int words) { this.words = words; }
    public int getReaderNo() { return readerNo; }
    public void setReaderNo(int readerNo) { this.readerNo = readerNo; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public int getPopNo() { return popNo; }
    public void setPopNo(int popNo) { this.popNo = popNo; }
    public int getLikeNo() { return likeNo; }
    public void setLikeNo(int likeNo) { this.likeNo = likeNo; }
    public int getChapters() { return chapters; }
    public void setChapters(int chapters) { this.chapters = chapters; }
    public boolean isOnShelf() { return onShelf; }
    public void setOnShelf(boolean onShelf) { this.onShelf = onShelf; }
    public boolean getIsLike() { return isLike; }
    public void setIsLike(boolean isLike) { this.isLike = isLike; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }

    /**
     * To-many relationship, resolved on first access from the database. A book not loaded through
     * the DAO (e.g. parsed from JSON) has no session and returns the chapters set on it, or null.
     */
    public List<BookChapterBean> getBookChapters() {
        // The query runs outside the lock. If two threads race, both may query, but the first to
        // reach the synchronized block fills bookChapters and the other result is dropped, so
        // every caller gets the same list.
        if (bookChapters == null && daoSession != null) {
            List<BookChapterBean> bookChaptersNew = daoSession.getBookChapterBeanDao()._queryBookBean_BookChapters(id);
            synchronized (this) {
                if (bookChapters == null) {
                    // Once filled, this list is returned as is, and later database changes are not
                    // seen; setBookChapters(null) makes the next call query again when a session
                    // is present.
                    bookChapters = bookChaptersNew;
                }
            }
        }
        // Null when there is no session and nothing has been set.
        return bookChapters;
    }

    public void setBookChapters(List<BookChapterBean> bookChapters) {
        // Replaces only the in-memory list and writes no rows.
        this.bookChapters = bookChapters;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
