/*
 * Runs a paged keyword search through the shared APIService. All three values are strings passed
 * through without any checks, and the request is sent only when the Flowable is subscribed.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.SearchResultContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 搜索结果 model
 */
public class SearchResultModel implements SearchResultContract.IModel {

    @Override
    public Flowable<BaseResp<List<BookBean>>> searchMallBook(String pageNo, String size, String keyword) {
        // 调用方按 (页码, 每页数量, 关键字) 的顺序传入，与接口参数顺序一致
        return RetrofitClient.getInstance().getApi().searchMallBook(pageNo, size, keyword);
    }
}
