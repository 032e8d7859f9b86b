/*
 * Loads a page of the user's shelf and removes books from it through BookShelfModel, reporting
 * each outcome to the attached view between showLoading and hideLoading. Both methods return early
 * when no view is attached and send failures to the shared onError. Unlike the other presenters
 * here, its model field is public, so other code can read or replace it before a call.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.BookShelfContract;
import com.garvonia.mjreader.model.BookShelfModel;
import com.garvonia.mjreader.net.RxScheduler;

import okhttp3.RequestBody;

public class BookShelfPresenter extends BasePresenter<BookShelfContract.IView> implements BookShelfContract.IPresenter {

    public BookShelfContract.IModel model = new BookShelfModel();

    @Override
    public void getMyShelfBook(String pageNo, String size) {
        // An early return here means neither the indicator nor the request happens.
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();

        // Paging values are passed through as strings, and the view callback receives the returned
        // page wrapped in a BaseResp.
        model.getMyShelfBook(pageNo, size)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    mView.onGetShelfBookCallback(baseResp);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void removeShelfBook(RequestBody requestBody) {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();

        // The removal body is built by the caller and handed to the model unchanged.
        model.removeShelfBook(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    mView.onRemoveShelfBookCallback(baseResp);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
