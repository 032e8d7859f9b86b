/*
 * Sends a login request through LoginModel and delivers the UserInfoResp response, or the error,
 * to the attached view. CookieManager keeps cookies only from responses whose URL contains
 * /ssj/user/login, the path APIService.login uses.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.LoginContract;
import com.garvonia.mjreader.model.LoginModel;
import com.garvonia.mjreader.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class LoginPresenter extends BasePresenter<LoginContract.IView> implements LoginContract.IPresenter {

    private LoginContract.IModel model = new LoginModel();

    @Override
    public void login(RequestBody requestBody) {
        // Returns before showing loading when no view is attached, so the request is never sent.
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.login(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseResp<UserInfoResp>>() {
                    @Override
                    public void accept(BaseResp<UserInfoResp> resp) throws Exception {
                        // Uses explicit Consumer classes instead of lambdas, but the order is the
                        // same as in the other presenters: callback first, then hideLoading.
                        mView.onSuccess(resp);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Failures reach onError before loading is hidden, mirroring the success
                        // path.
                        mView.onError(e);
                        mView.hideLoading();
                    }
                });
    }
}
