/*
 * Thin wrapper for the detail screen's four requests, each passed straight to the shared
 * APIService with its arguments unchanged. Each returned Flowable is cold, so no request goes out
 * until it is subscribed, usually after the RxScheduler transformer is applied.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.BookCommentResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.BookDetailContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

/**
 * 书籍详情 model
 */
public class BookDetailModel implements BookDetailContract.IModel {

    @Override
    public Flowable<BaseResp<BookBean>> getBookDetails(String bookId) {
        return RetrofitClient.getInstance().getApi().getBookDetails(bookId);
    }

    @Override
    public Flowable<BaseResp<List<BookCommentResp>>> getBookComments(String bookId, String pageIndex, String pageSize) {
        return RetrofitClient.getInstance().getApi().getBookComments(bookId, pageIndex, pageSize);
    }

    @Override
    public Flowable<BaseResp<Object>> putShelfBook(RequestBody body) {
        return RetrofitClient.getInstance().getApi().putShelfBook(body);
    }

    @Override
    public Flowable<BaseResp<Object>> likeBook(String bookId) {
        return RetrofitClient.getInstance().getApi().likeBook(bookId);
    }
}
