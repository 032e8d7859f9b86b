/*
 * Account contract for logout and unregister; neither takes arguments, and each untyped response
 * has its own view callback.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;

import io.reactivex.Flowable;

public interface MineContract {

    interface IView extends IBaseView{
        void onLogoutCallBack(BaseResp<Object> result);

        void onUnregisterCallBack(BaseResp<Object> result);

        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        void logout();

        void unRegister();
    }

    interface IModel{
        Flowable<BaseResp<Object>> logout();

        Flowable<BaseResp<Object>> unRegister();
    }

}
