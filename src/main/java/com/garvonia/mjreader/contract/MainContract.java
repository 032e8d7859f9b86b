/*
 * Main screen contract: getUserInfo takes no arguments, and the model's user info response reaches
 * the view through onSuccess.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;

import io.reactivex.Flowable;

public interface MainContract {

    interface IView extends IBaseView{
        void onSuccess(BaseResp<UserInfoResp> result);

        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        void getUserInfo();
    }

    interface IModel{
        Flowable<BaseResp<UserInfoResp>> getUserInfo();
    }

}
