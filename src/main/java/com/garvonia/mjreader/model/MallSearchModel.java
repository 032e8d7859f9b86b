/*
 * Fetches a ranked book list for the given type string through the shared APIService; the request
 * runs only when the Flowable is subscribed.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.MallSearchContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 书城搜索（热榜） model
 */
public class MallSearchModel implements MallSearchContract.IModel {

    @Override
    public Flowable<BaseResp<List<BookBean>>> getTopBook(String type) {
        return RetrofitClient.getInstance().getApi().getTopBook(type);
    }
}
