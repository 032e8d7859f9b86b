/*
 * Reading history contract: fetch a page of viewed books, or put one on the shelf with a request
 * body. Each model Flowable's type matches the view callback for that request.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

public interface ShelfHistoryContract {

    interface IView extends IBaseView{
        void onGetHistoryCallback(BaseResp<List<BookBean>> result);

        void onPutShelfCallback(BaseResp<Object> result);

        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        /**
         * Paging values are strings, as in the model's getLookHistory.
         */
        void getLookHistory(String pageIndex, String pageSize);

        void putShelfBook(RequestBody body);
    }

    interface IModel{
        Flowable<BaseResp<List<BookBean>>> getLookHistory(String pageIndex, String pageSize);

        Flowable<BaseResp<Object>> putShelfBook(RequestBody body);
    }

}
