/*
 * Login contract: the presenter's login passes a request body, and the model's Flowable yields the
 * user info response that the view receives in onSuccess.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface LoginContract {

    interface IView extends IBaseView{
        void onSuccess(BaseResp<UserInfoResp> result);

        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        void login(RequestBody requestBody);
    }

    interface IModel{
        Flowable<BaseResp<UserInfoResp>> login(RequestBody requestBody);
    }

}
