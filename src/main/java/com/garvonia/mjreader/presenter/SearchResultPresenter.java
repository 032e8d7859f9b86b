/*
 * Presenter that runs a paged keyword search through the model and passes the result or error to
 * the attached view, showing a loading indicator for the duration.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.SearchResultContract;
import com.garvonia.mjreader.model.SearchResultModel;
import com.garvonia.mjreader.net.RxScheduler;

public class SearchResultPresenter extends BasePresenter<SearchResultContract.IView>
        implements SearchResultContract.IPresenter {

    private SearchResultContract.IModel model = new SearchResultModel();

    @Override
    public void searchMallBook(String pageNo, String size, String keyword) {
        // pageNo and size reach the model as the strings given; nothing is parsed or validated
        // here.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.searchMallBook(pageNo, size, keyword)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(
                        resp -> {
                            mView.onSearchResultCallback(resp);
                            mView.hideLoading();
                        },
                        e -> {
                            mView.onError(e);
                            mView.hideLoading();
                        }
                );
    }

}
