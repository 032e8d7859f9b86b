/*
 * Shelf contract: fetch a page of the user's shelf books, or remove books using a request body.
 * Each model call returns a Flowable whose response type matches the view callback for that
 * request.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

public interface BookShelfContract {

    interface IView extends IBaseView{
        void onGetShelfBookCallback(BaseResp<List<BookBean>> result);

        void onRemoveShelfBookCallback(BaseResp<Object> result);

        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        /**
         * Paging values are strings, as in the model's getMyShelfBook.
         */
        void getMyShelfBook(String pageIndex, String pageSize);

        void removeShelfBook(RequestBody body);
    }

    interface IModel{
        Flowable<BaseResp<List<BookBean>>> getMyShelfBook(String pageIndex, String pageSize);

        Flowable<BaseResp<Object>> removeShelfBook(RequestBody body);
    }

}
