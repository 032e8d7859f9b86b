/*
 * Drives the book detail screen with four operations, each going through BookDetailModel: fetch
 * details, fetch a page of comments, like the book and add it to the shelf. Every one follows the
 * same order. It returns early if no view is attached, shows loading, and subscribes to the
 * model's Flowable composed with RxScheduler.Flo_io_main() and bound through bindAutoDispose. It
 * then hands the result or the error to the view and hides loading. Each call shows and hides the
 * indicator on its own, with no count of calls in flight.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.BookDetailContract;
import com.garvonia.mjreader.model.BookDetailModel;
import com.garvonia.mjreader.net.RxScheduler;

import okhttp3.RequestBody;

public class BookDetailPresenter extends BasePresenter<BookDetailContract.IView> implements BookDetailContract.IPresenter {

    private BookDetailContract.IModel model = new BookDetailModel();

    @Override
    public void getBookDetails(String id) {
        // Returning here, before showLoading, keeps the indicator from being shown with no request
        // that would later hide it.
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.getBookDetails(id)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    // Each success has its own view callback, while all four operations report
                    // failures through the shared onError.
                    mView.onGetBookDetailCallback(baseResp);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void getBookComments(String id, String pageNo, String size) {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        // pageNo and size are passed through unchanged as strings, so any paging arithmetic is
        // left to the caller.
        model.getBookComments(id, pageNo, size)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    mView.onGetBookCommentCallback(baseResp);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void likeBook(String id) {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        // Only the book id is sent, and the response goes to onLikeBookCallback as it arrives.
        model.likeBook(id)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(o -> {
                    mView.onLikeBookCallback(o);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void putShelfBook(RequestBody requestBody) {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        // The caller builds the request body, and it reaches the model unchanged.
        model.putShelfBook(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    mView.onPutShelfCallback(baseResp);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
