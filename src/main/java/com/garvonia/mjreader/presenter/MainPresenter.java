/*
 * Fetches the current user's info through MainModel, which the constructor creates, and reports
 * the result or the error to the view.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.MainContract;
import com.garvonia.mjreader.model.MainModel;
import com.garvonia.mjreader.net.RxScheduler;

public class MainPresenter extends BasePresenter<MainContract.IView> implements MainContract.IPresenter {

    private MainContract.IModel model;

    public MainPresenter() {
        this.model = new MainModel();
    }

    @Override
    public void getUserInfo() {
        // Returns without any callback when no view is attached.
        if (!isViewAttached()) {
            return;
        }
        // Unlike the other presenters, this call never shows or hides a loading indicator, so the
        // fetch runs with no visible progress.
        model.getUserInfo()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccess(resp), e -> mView.onError(e));

    }
}
