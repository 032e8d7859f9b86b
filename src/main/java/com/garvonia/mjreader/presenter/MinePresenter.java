/*
 * Handles logout and account removal through MineModel. Both methods follow one pattern: return
 * early when no view is attached, show loading, and send the request. The view then gets its own
 * callback, onLogoutCallBack or onUnregisterCallBack, or onError, and loading is hidden. Neither
 * method clears cookies itself, since CookieManager.clearAllCookies is a separate static call.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.MineContract;
import com.garvonia.mjreader.model.MineModel;
import com.garvonia.mjreader.net.RxScheduler;

public class MinePresenter extends BasePresenter<MineContract.IView> implements MineContract.IPresenter {

    private MineContract.IModel model = new MineModel();

    @Override
    public void logout() {
        if (!isViewAttached()) return;
        mView.showLoading();
        // The presenter does nothing with the response except pass it to the view.
        model.logout()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    mView.onLogoutCallBack(baseResp);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void unRegister() {
        if (!isViewAttached()) return;
        mView.showLoading();
        // Follows the same flow as logout but calls the model's unRegister, and its response goes
        // to a separate view callback.
        model.unRegister()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    mView.onUnregisterCallBack(baseResp);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
