/*
 * Presenter with two independent requests: loading a page of reading history, and adding a book to
 * the shelf from a request body. Each one shows loading, calls the model, and hands the response
 * or error to the view before hiding loading.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.ShelfHistoryContract;
import com.garvonia.mjreader.model.ShelfHistoryModel;
import com.garvonia.mjreader.net.RxScheduler;

import okhttp3.RequestBody;

public class ShelfHistoryPresenter extends BasePresenter<ShelfHistoryContract.IView>
        implements ShelfHistoryContract.IPresenter {

    private ShelfHistoryContract.IModel model = new ShelfHistoryModel();

    @Override
    public void getLookHistory(String pageNo, String size) {
        // Dropped without an attached view. Otherwise loading is hidden on both success and
        // failure, so the indicator does not stay up after an error.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getLookHistory(pageNo,size)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(

                        resp -> {
                            mView.onGetHistoryCallback(resp);
                            mView.hideLoading();
                        },
                        e -> {
                            mView.onError(e);
                            mView.hideLoading();
                        }
                );
    }

    @Override
    public void putShelfBook(RequestBody requestBody) {
        // Shares the one loading indicator with getLookHistory, so when calls overlap, the first
        // to finish hides it.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.putShelfBook(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(

                        resp -> {
                            mView.onPutShelfCallback(resp);
                            mView.hideLoading();
                        },
                        e -> {
                            mView.onError(e);
                            mView.hideLoading();
                        }
                );
    }
}
