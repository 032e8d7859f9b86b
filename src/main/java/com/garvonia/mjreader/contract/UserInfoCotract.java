/*
 * User info edit contract: commitChange sends a request body, and the model returns the updated
 * user info response, which the view receives in onSuccess.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface UserInfoCotract {

    interface IView extends IBaseView{
        void onSuccess(BaseResp<UserInfoResp> result);

        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        void commitChange(RequestBody body);
    }

    interface IModel{
        Flowable<BaseResp<UserInfoResp>> commitChange(RequestBody body);
    }

}
