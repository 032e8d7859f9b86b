/*
 * Registration contract: a request body goes to the model, and its user info response reaches the
 * view through onSuccess, with the same shapes as login.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface RegisterContract {

    interface IView extends IBaseView{
        void onSuccess(BaseResp<UserInfoResp> result);

        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        void register(RequestBody requestBody);
    }

    interface IModel{
        Flowable<BaseResp<UserInfoResp>> register(RequestBody requestBody);
    }

}
