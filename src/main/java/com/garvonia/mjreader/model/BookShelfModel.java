/*
 * Loads one page of the user's shelf and removes shelf entries by forwarding to the shared
 * APIService. The paging strings and request body pass through unchanged, and nothing is sent
 * until the Flowable is subscribed.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.BookShelfContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

/**
 * 书架 model
 */
public class BookShelfModel implements BookShelfContract.IModel {

    @Override
    public Flowable<BaseResp<List<BookBean>>> getMyShelfBook(String pageIndex, String pageSize) {
        return RetrofitClient.getInstance().getApi().getMyShelfBook(pageIndex, pageSize);
    }

    @Override
    public Flowable<BaseResp<Object>> removeShelfBook(RequestBody body) {
        return RetrofitClient.getInstance().getApi().removeShelfBook(body);
    }
}
