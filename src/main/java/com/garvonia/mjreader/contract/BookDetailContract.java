/*
 * Book detail contract with four requests: the book's details, a page of comments, putting the
 * book on the shelf, and liking it. Each presenter call has a model call with the same arguments,
 * and the model's Flowable response type is what the matching view callback takes.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.BookCommentResp;
import com.garvonia.mjreader.bean.novel.BookBean;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

public interface BookDetailContract {

    interface IView extends IBaseView{
        void onGetBookDetailCallback(BaseResp<BookBean> result);

        void onGetBookCommentCallback(BaseResp<List<BookCommentResp>> result);

        void onPutShelfCallback(BaseResp<Object> result);

        void onLikeBookCallback(BaseResp<Object> result);

        /**
         * Restates IBaseView's loading and error methods with the same signatures.
         */
        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        void getBookDetails(String bookId);

        /**
         * Page index and page size are strings here, the same as in the model method.
         */
        void getBookComments(String bookId, String pageIndex, String pageSize);

        void putShelfBook(RequestBody body);

        void likeBook(String bookId);
    }

    interface IModel{
        Flowable<BaseResp<BookBean>> getBookDetails(String bookId);

        Flowable<BaseResp<List<BookCommentResp>>> getBookComments(String bookId, String pageIndex, String pageSize);

        Flowable<BaseResp<Object>> putShelfBook(RequestBody body);

        Flowable<BaseResp<Object>> likeBook(String bookId);
    }

}
