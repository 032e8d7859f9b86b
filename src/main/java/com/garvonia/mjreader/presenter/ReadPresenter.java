/*
 * Presenter for the reading screen. It asks the model for a book's category and for chapter
 * contents, and passes the results to the attached view. Chapter loading skips chapters already
 * cached on disk and fetches the rest one after another. It writes each returned body into the
 * cache through BookRepository, then notifies the view. The live chapter subscription is kept in a
 * field, so a newer chapter request or detaching the view cancels the batch in flight.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookChapterBean;
import com.garvonia.mjreader.contract.ReadContract;
import com.garvonia.mjreader.model.ReadModel;
import com.garvonia.mjreader.net.RxScheduler;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.reader.TxtChapter;
import com.garvonia.mjreader.utils.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 阅读器 Presenter
 */
public class ReadPresenter extends BasePresenter<ReadContract.IView> implements ReadContract.IPresenter {
    private static String TAG = "ReadPresenter";
    private ReadContract.IModel model = new ReadModel();
    /**
     * Set in onSubscribe of the latest chapter batch. It is cancelled when a new batch starts and
     * in detachView, so only the newest batch keeps reporting to the view.
     */
    private Subscription mChapterSub;

    @Override
    public void getBookCategory(String bookId) { // 查询图书分类
        // The request is dropped when no view is attached, because both callbacks call into mView.
        if (!isViewAttached()) return;
        // compose applies the shared RxScheduler transformer, and as() binds the subscription to
        // the view through bindAutoDispose.
        model.getBookCategory(bookId)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(
                        (resp) -> {
                            mView.onGetCategoryCallback(resp);
                        },
                        (e) -> {
                            mView.onError(e);
                        }
                );
    }

    /**
     * 多任务依次加载成功后返回当前章节内容
     * @param requestChapters 需要下载的文章
     */
    @Override
    public void getBookChapter(final List<TxtChapter> requestChapters) { // 查询图书章节（获取内容）
        if (!isViewAttached()) return;

        int size = requestChapters.size();

        // Cancel any earlier batch first, so its late responses no longer cache files or reach the
        // view once a newer set of chapters is wanted.
        if (mChapterSub != null) mChapterSub.cancel();
        List<Flowable<BaseResp<BookChapterBean>>> list = new ArrayList<>(size);
        // Names are queued in the same order as the Flowables in list. concat emits responses in
        // that order, so the nth response is paired with the nth name.
        final ArrayDeque<String> chapterNameDeque = new ArrayDeque<>(size);
        for (int i = 0; i < size; i++) {
            TxtChapter txtChapter = requestChapters.get(i);
            LogUtils.i(TAG, "请求加载的章节："+txtChapter.getChapterName());
            Flowable<BaseResp<BookChapterBean>> chapter = model.getBookChapter(txtChapter.getChapterId());
            // Only uncached chapters are fetched. For example, requesting A, B and C where B
            // already has a .nb file builds a list of A and C and a deque of [A, C].
            if (!BookRepository.getInstance().isChapterCached(txtChapter.getBookId(), txtChapter.getChapterName())) {
                LogUtils.d(TAG, "未缓存-请求加载的章节："+txtChapter.getChapterName());
                list.add(chapter);
                chapterNameDeque.add(txtChapter.getChapterName());
            }
        }

        // concat subscribes to each request only after the previous one completes, so downloads
        // run one at a time on the io scheduler. With an empty list it simply completes.
        Flowable.concat(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResp<BookChapterBean>>() {
                    // Polled when the subscriber is created; it holds the name of the chapter
                    // whose response is expected next.
                    String chapterName = chapterNameDeque.poll();

                    @Override
                    public void onSubscribe(Subscription s) {
                        // Unbounded demand, so every queued chapter may be emitted without further
                        // requests.
                        s.request(Long.MAX_VALUE);
                        mChapterSub = s;
                    }

                    @Override
                    public void onNext(BaseResp<BookChapterBean> resp) {
                        try {
                            LogUtils.d(TAG, "加载任务章节名="+chapterName);
                            // Only status 0 counts as success. Other statuses are neither cached
                            // nor reported to the view.
                            if (resp.getStatus()==0) {
                                BookChapterBean chapterBean = resp.getData();
                                LogUtils.i(TAG, "获取章节信息成功!\nbookId =" +chapterBean.getBookId()+"  chapterId="+chapterBean.getId()+"  chapterName="+chapterBean.getName());
                                // The file is keyed by the requested chapter's name, not the name
                                // in the response, which is the same key isChapterCached checks.
                                BookRepository.getInstance().saveChapterContent(
                                        chapterBean.getBookId(),
                                        chapterName,
                                        chapterBean.getContent()
                                );

                                mView.onGetChapterCallback(resp);
                            }
                        } catch (Exception e) {
                            // Any failure here is only logged so the remaining chapters keep
                            // loading. This includes the IllegalArgumentException getBookFile
                            // throws for a path outside the cache.
                            e.printStackTrace();
                            LogUtils.e(TAG, "解析章节数据出错 -" + "-" + e.getMessage());
                        }
                        // Advance to the next name whatever the outcome, so the pairing stays
                        // aligned for the following response.
                        chapterName = chapterNameDeque.poll();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The view hears of a failed chapter only when the one being fetched is
                        // the first of the requested list, matched by name. Either way the error
                        // ends the rest of the concat.
                        if (requestChapters.get(0).getChapterName().equals(chapterName)) {
                            mView.onErrorChapter();
                        }
                        LogUtils.e(TAG, t.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void detachView() {
        // The chapter batch is not bound through bindAutoDispose, so it has to be cancelled by
        // hand here.
        super.detachView();
        if (mChapterSub!=null)
            mChapterSub.cancel();
    }


}
