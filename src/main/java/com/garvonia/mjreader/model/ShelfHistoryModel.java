package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.ShelfHistoryContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

/**
 * 阅读历史 model
 */
public class ShelfHistoryModel implements ShelfHistoryContract.IModel {

    /**
     * Loads one page of reading history and can put a book on the shelf; the second call uses the
     * same APIService method as the detail screen's model, so both screens send the same request.
     */
    @Override
    public Flowable<BaseResp<List<BookBean>>> getLookHistory(String pageIndex, String pageSize) {
        return RetrofitClient.getInstance().getApi().getLookHistory(pageIndex, pageSize);
    }

    @Override
    public Flowable<BaseResp<Object>> putShelfBook(RequestBody body) {
        return RetrofitClient.getInstance().getApi().putShelfBook(body);
    }
}
