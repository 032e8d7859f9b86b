/*
 * Presenter for registration: it sends the given request body through the model and reports the
 * response or error to the attached view.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.RegisterContract;
import com.garvonia.mjreader.model.RegisterModel;
import com.garvonia.mjreader.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class RegisterPresenter extends BasePresenter<RegisterContract.IView> implements RegisterContract.IPresenter {

    private RegisterContract.IModel model = new RegisterModel();

    @Override
    public void register(RequestBody requestBody) {
        if (!isViewAttached()) return;
        // The loading indicator is shown before the call and hidden in both the success and error
        // callbacks, after the view has handled the result.
        mView.showLoading();
        // Binding through bindAutoDispose ends the subscription with the view, so no Subscription
        // field is kept here.
        model.register(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(
                        new Consumer<BaseResp<UserInfoResp>>() {
                            @Override
                            public void accept(BaseResp<UserInfoResp> resp) throws Exception {
                                mView.onSuccess(resp);
                                mView.hideLoading();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                mView.onError(e);
                                mView.hideLoading();
                            }
                        }
                );
    }

}
