/*
 * Singleton store for novel data. It keeps greenDAO tables for books, chapter lists, reading
 * records and download records, plus per-chapter text files under the book cache path. Writes go
 * either straight to the DAOs or through async transactions. The delete helpers wrapped in Single
 * remove a book's files, records and rows only when subscribed. Each file path is built from the
 * cache root, a book id and a chapter name, and is used only if isInCacheDir finds it under that
 * root. All methods share the DaoSession obtained once in the constructor.
 */
package com.garvonia.mjreader.reader;

import android.util.Log;

import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.bean.novel.BookChapterBean;
import com.garvonia.mjreader.bean.novel.BookRecordBean;
import com.garvonia.mjreader.bean.novel.DownLoadRecordBean;
import com.garvonia.mjreader.greendao.DaoDBManager;
import com.garvonia.mjreader.greendao.gen.BookBeanDao;
import com.garvonia.mjreader.greendao.gen.BookChapterBeanDao;
import com.garvonia.mjreader.greendao.gen.BookRecordBeanDao;
import com.garvonia.mjreader.greendao.gen.DaoSession;
import com.garvonia.mjreader.greendao.gen.DownLoadRecordBeanDao;
import com.garvonia.mjreader.utils.Constant;
import com.garvonia.mjreader.utils.FileUtils;
import com.garvonia.mjreader.utils.LogUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 *
 *    小说的仓储库
 *		数据库操作 | 缓存操作
 */
public class BookRepository {

    private static final String TAG = "BookRepository";
    private DaoSession mSession;
    private BookBeanDao mBookDao;


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance. The
     * lock is taken only while sInstance is still null.
     */
    private static volatile BookRepository sInstance;

    public static BookRepository getInstance() {
        if (sInstance == null) {
            synchronized (BookRepository.class) {
                if (sInstance == null) {
                    sInstance = new BookRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs once, on the first getInstance call, so DaoDBManager must already be able to supply a
     * session by then.
     */
    private BookRepository() {// 初始化
        mSession = DaoDBManager.getInstance().getSession();
        mBookDao = mSession.getBookBeanDao();
    }

    public void saveBookWithAsync(final BookBean bean) {
        // The work runs later, in one transaction on greenDAO's async session, so this method
        // returns before anything is written. Chapters are stored first, then the book, replacing
        // rows with the same key.
        mSession.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (bean.getBookChapters() != null)
                    mSession.getBookChapterBeanDao().insertOrReplaceInTx(bean.getBookChapters());
                mBookDao.insertOrReplace(bean);
            }
        });
    }

    public void saveBooksWithAsync(final List<BookBean> beans) {
        mSession.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Chapter lists are saved book by book, skipping null lists, before all books are
                // written in one batch.
                for (BookBean bean : beans) {
                    if (bean.getBookChapters() != null)
                        mSession.getBookChapterBeanDao().insertOrReplaceInTx(bean.getBookChapters());
                }
                mBookDao.insertOrReplaceInTx(beans);
            }
        });
    }

    public void saveBook(BookBean bean) {
        mBookDao.insertOrReplace(bean);
    }

    public void saveBooks(List<BookBean> beans) {
        mBookDao.insertOrReplaceInTx(beans);
    }

    //存储章节
    public void saveBookChaptersWithAsync(final List<BookChapterBean> beans) {
        mSession.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                mSession.getBookChapterBeanDao().insertOrReplaceInTx(beans);
                Log.d(TAG, "saveBookChaptersWithAsync: 进行存储");
            }
        });
    }

    // 存储章节缓存
    public void saveChapterContent(String bookId, String chapterName, String content) {
        // getBookFile throws before the try block, so a path outside the cache reaches the caller
        // instead of being caught here.
        File file = getBookFile(bookId, chapterName);
        Writer writer  = null;
        try {
            // FileWriter truncates an existing file, so re-saving a chapter replaces its old text.
            // IOExceptions are only printed, and the writer is still closed in finally.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
            LogUtils.d(TAG, "bookId="+bookId+"  chapterName="+chapterName + "   contentSize" + content.length());
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            IOUtils.close(writer);
        }
    }

    public void saveBookRecord(BookRecordBean bean) {
        mSession.getBookRecordBeanDao().insertOrReplace(bean);
    }

    public BookRecordBean getBookRecord(String bookId) {
        // unique() gives null when the book has no record.
        return mSession.getBookRecordBeanDao().queryBuilder()
                .where(BookRecordBeanDao.Properties.BookId.eq(bookId))
                .unique();
    }

    public void saveDownloadRecord(DownLoadRecordBean bean) {
        mSession.getDownLoadRecordBeanDao().insertOrReplace(bean);
    }

    public DownLoadRecordBean getDownloadRecord(String bookId) {
        return mSession.getDownLoadRecordBeanDao().queryBuilder()
                .where(DownLoadRecordBeanDao.Properties.BookId.eq(bookId)).unique();
    }

    public List<DownLoadRecordBean> getAllDownloadRecord() {
        return mSession.getDownLoadRecordBeanDao().loadAll();
    }

    public BookBean getBook(String bookId) {
        return mBookDao.queryBuilder().where(BookBeanDao.Properties.Id.eq(bookId)).unique();
    }

    public List<BookBean> getBooks() {
        // Books come back with the most recent update first.
        return mBookDao.queryBuilder().orderDesc(BookBeanDao.Properties.UpdateTime).list();
    }

    public Single<List<BookChapterBean>> getBookChaptersInRx(final String bookId) {
        // The query runs only when the Single is subscribed, on whatever scheduler the caller
        // picks.
        return Single.create(new SingleOnSubscribe<List<BookChapterBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<BookChapterBean>> emitter) throws Exception {
                emitter.onSuccess(mSession.getBookChapterBeanDao().queryBuilder()
                        .where(BookChapterBeanDao.Properties.BookId.eq(bookId)).list());
            }
        });
    }

    public void deleteBook(BookBean book) {
        mBookDao.delete(book);
    }

    public void deleteBooks(List<BookBean> bookList) {
        mBookDao.deleteInTx(bookList);
    }

    public Single<Void> deleteBookInRx(final BookBean book) {
        return Single.create(new SingleOnSubscribe<Void>() {
            @Override
            public void subscribe(SingleEmitter<Void> emitter) throws Exception {
                // Removes the chapter files, the download record and the chapter rows before the
                // book row. Unlike deleteBooksInRx, it leaves the reading record in place.
                deleteFileCacheBook(book.getId());
                deleteDownloadRecord(book.getId());
                deleteBookChapter(book.getId());
                mBookDao.delete(book);
                emitter.onSuccess(new Void());
            }
        });
    }

    // 传入书籍列表
    public Single<Void> deleteBooksInRx(final List<BookBean> bookList) {
        return Single.create(new SingleOnSubscribe<Void>() {
            @Override
            public void subscribe(SingleEmitter<Void> emitter) throws Exception {
                // Books are cleared one at a time, including their reading records. An exception
                // partway stops the loop, leaves later books untouched and goes to the Single's
                // error.
                for (BookBean book : bookList) {
                    deleteFileCacheBook(book.getId());
                    deleteDownloadRecord(book.getId());
                    deleteBookChapter(book.getId());
                    deleteBookRecord(book.getId());
                    mBookDao.delete(book);
                }
                emitter.onSuccess(new Void());
            }
        });
    }

    //为书籍删除章节
    public void deleteBookChapter(String bookId) {
        // A bulk delete by query. Entities already loaded into the session are not detached, so
        // cached objects for these chapters can remain in memory.
        mSession.getBookChapterBeanDao().queryBuilder()
                .where(BookChapterBeanDao.Properties.BookId.eq(bookId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    //删除书籍存储
    public void deleteFileCacheBook(String bookId) {
        String path = Constant.BOOK_CACHE_PATH + bookId;
        // A bookId that resolves outside the cache root, such as one containing '..', is logged
        // and ignored rather than deleted.
        if (!isInCacheDir(new File(path))) {
            LogUtils.e(TAG, "invalid book cache path: " + path);
            return;
        }
        FileUtils.deleteFile(path);
    }

    public void deleteBookRecord(String bookId) {
        mSession.getBookRecordBeanDao().queryBuilder()
                .where(BookRecordBeanDao.Properties.BookId.eq(bookId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteDownloadRecord(String bookId) {
        mSession.getDownLoadRecordBeanDao().queryBuilder()
                .where(DownLoadRecordBeanDao.Properties.BookId.eq(bookId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public DaoSession getSession() {
        return mSession;
    }

    // 判断章节是否已经缓存
    public boolean isChapterCached(String fileName, String chapterName) {
        // Example: book b1 and chapter Ch1 give BOOK_CACHE_PATH + "b1" + separator + "Ch1.nb".
        // This is the same path getBookFile builds, so a chapter written by saveChapterContent
        // reads as cached afterwards.
        File file = new File(Constant.BOOK_CACHE_PATH + fileName + File.separator
                + chapterName + ".nb");
        // A path outside the cache root counts as not cached instead of throwing.
        return isInCacheDir(file) && file.exists();
    }

    //通过书籍获取 BookFile
    public File getBookFile(String bookId, String bookChapterName){
        String path = Constant.BOOK_CACHE_PATH +bookId+File.separator+bookChapterName+ ".nb";
        if (!isInCacheDir(new File(path))) {
            throw new IllegalArgumentException("invalid book cache path: " + path);
        }
        return FileUtils.getFile(path);
    }

    /**
     * Both paths are made canonical, resolving '..' and symbolic links, before the prefix test.
     * Appending the separator means a sibling whose name merely starts with the root's name fails,
     * and so does the root itself. An IOException counts as outside.
     */
    private static boolean isInCacheDir(File file) {
        try {
            String base = new File(Constant.BOOK_CACHE_PATH).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
