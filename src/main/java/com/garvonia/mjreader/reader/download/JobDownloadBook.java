/*
 * Runs as a background job that fetches a book's catalog, saves it, then walks the chapters in
 * order, fetching and caching each one not yet cached. Requests block the job's worker thread, so
 * each chapter finishes before the next begins. Progress is posted as whole percentages, only when
 * the value changes. The final 100 is posted only after the book record and download record are
 * saved, and any failure along the way posts -1 instead.
 */
package com.garvonia.mjreader.reader.download;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookChapterBean;
import com.garvonia.mjreader.bean.novel.BookRecordBean;
import com.garvonia.mjreader.bean.novel.DownLoadRecordBean;
import com.garvonia.mjreader.event.DownloadBookEvent;
import com.garvonia.mjreader.net.APIService;
import com.garvonia.mjreader.net.RetrofitClient;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 整本书下载：逐章请求未缓存的章节并写入缓存，进度通过 DownloadBookEvent 通知（-1 失败，100 完成）
 */
public class JobDownloadBook extends JobIntentService {
    private static final String TAG = "JobDownloadBook";
    /**
     * Work enqueued through enqueueWork always uses this id, so it goes to this one job service.
     */
    private static final int JOB_ID = 1001;
    public static final String EXTRA_BOOK_ID = "extra_book_id";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, JobDownloadBook.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Comes back null when the intent lacks the extra.
        String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
        BookRepository repository = BookRepository.getInstance();
        APIService api = RetrofitClient.getInstance().getApi();
        try {
            // 工作线程内同步请求
            BaseResp<List<BookChapterBean>> category = api.getBookCategory(bookId).blockingFirst();
            List<BookChapterBean> chapters = category.getData();
            if (category.getStatus() != 0 || chapters == null) {
                throw new IllegalStateException("获取章节目录失败 status=" + category.getStatus());
            }
            repository.saveBookChaptersWithAsync(chapters);

            // An empty catalog skips the loop, so no division by zero happens, and the book is
            // still marked fully loaded.
            int size = chapters.size();
            int lastProgress = -1;
            for (int i = 0; i < size; i++) {
                BookChapterBean chapter = chapters.get(i);
                // 已缓存的章节跳过；文件名与阅读页一致，用目录中的章节名
                if (!repository.isChapterCached(bookId, chapter.getName())) {
                    BaseResp<BookChapterBean> resp = api.getBookChapter(chapter.getId()).blockingFirst();
                    if (resp.getStatus() != 0 || resp.getData() == null) {
                        throw new IllegalStateException("下载章节失败 chapterId=" + chapter.getId());
                    }
                    repository.saveChapterContent(bookId, chapter.getName(), resp.getData().getContent());
                }
                // Example with 3 chapters: 33 and 66 are posted and 100 is held back. With 250
                // chapters the first chapter gives 0 and several chapters share each percentage,
                // so each value is posted once.
                int progress = (i + 1) * 100 / size;
                // 100 留到全部完成后再发
                if (progress != lastProgress && progress < 100) {
                    lastProgress = progress;
                    EventBus.getDefault().post(new DownloadBookEvent(progress));
                }
            }

            // 标记整本已下载（详情页据此显示"已下载"）
            BookRecordBean record = repository.getBookRecord(bookId);
            if (record == null) {
                // 尚无阅读记录时以下载时间为最后阅读时间
                record = new BookRecordBean(bookId, 0, 0, true, System.currentTimeMillis());
            }
            record.setIsFullLoad(true);
            repository.saveBookRecord(record);
            repository.saveDownloadRecord(new DownLoadRecordBean(bookId, 100));
            EventBus.getDefault().post(new DownloadBookEvent(100));
        } catch (Exception e) {
            LogUtils.e(TAG, "下载失败：bookId=" + bookId + "  " + e);
            EventBus.getDefault().post(new DownloadBookEvent(-1));
        }
    }
}
