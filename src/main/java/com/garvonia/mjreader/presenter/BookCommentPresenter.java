/*
 * Posts a book comment through BookCommentModel and reports the response or the error to the
 * attached view, showing the loading indicator while the request runs.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.BookCommentContract;
import com.garvonia.mjreader.model.BookCommentModel;
import com.garvonia.mjreader.net.RxScheduler;

import okhttp3.RequestBody;

public class BookCommentPresenter extends BasePresenter<BookCommentContract.IView> implements BookCommentContract.IPresenter {

    private BookCommentContract.IModel model = new BookCommentModel();


    @Override
    public void commentBook(RequestBody requestBody) {
        // With no attached view the call returns before showing loading or sending the request, so
        // no callback is aimed at a missing view.
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.commentBook(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    // The view gets the response before the indicator is hidden, and the error
                    // path below keeps the same order.
                    mView.onCommentCallback(baseResp);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
