/*
 * Forwards the reader's two requests to the shared APIService: the chapter list for a book, and
 * one chapter by id. The second is the one whose response fills BookChapterBean.content.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookChapterBean;
import com.garvonia.mjreader.contract.ReadContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 阅读 model
 */
public class ReadModel implements ReadContract.IModel {

    @Override
    public Flowable<BaseResp<List<BookChapterBean>>> getBookCategory(String bookId) {
        return RetrofitClient.getInstance().getApi().getBookCategory(bookId);
    }

    @Override
    public Flowable<BaseResp<BookChapterBean>> getBookChapter(String chapterId) {
        return RetrofitClient.getInstance().getApi().getBookChapter(chapterId);
    }
}
