/*
 * Presenter that submits a change, given as a request body, through the model and reports success
 * or error to the attached view.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.UserInfoCotract;
import com.garvonia.mjreader.model.UserInfoModel;
import com.garvonia.mjreader.net.RxScheduler;

import okhttp3.RequestBody;

public class UserInfoPresenter extends BasePresenter<UserInfoCotract.IView>
        implements UserInfoCotract.IPresenter {

    private UserInfoCotract.IModel model = new UserInfoModel();

    @Override
    public void commitChange(RequestBody requestBody) {
        // With no view attached the change is not sent at all. Otherwise loading stays visible
        // until a response or error arrives.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.commitChange(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(

                        resp -> {
                            mView.onSuccess(resp);
                            mView.hideLoading();
                        },
                        e -> {
                            mView.onError(e);
                            mView.hideLoading();
                        }
                );
    }

}
