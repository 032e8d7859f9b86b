/*
 * Sends a book comment by passing the prepared request body unchanged to the shared APIService.
 * The returned Flowable is cold, so no request goes out until someone subscribes.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.contract.BookCommentContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

/**
 * 书籍评论 model
 */
public class BookCommentModel implements BookCommentContract.IModel {

    @Override
    public Flowable<BaseResp<Object>> commentBook(RequestBody body) {
        return RetrofitClient.getInstance().getApi().commentBook(body);
    }
}
