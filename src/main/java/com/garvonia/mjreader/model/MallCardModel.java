/*
 * Fetches a list of mall books and passes the params map to the shared APIService unchanged, so
 * the caller decides every key and value.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.MallCardContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

/**
 * 书城列表 model
 */
public class MallCardModel implements MallCardContract.IModel {

    @Override
    public Flowable<BaseResp<List<BookBean>>> getMallBook(Map<String, String> params) {
        return RetrofitClient.getInstance().getApi().getMallBook(params);
    }
}
