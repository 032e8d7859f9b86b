/*
 * Feedback contract: commentApp sends a request body, and the model's untyped response reaches the
 * view through onSuccess.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface FeedbackContract {

    interface IView extends IBaseView{
        void onSuccess(BaseResp<Object> result);

        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        void commentApp(RequestBody requestBody);
    }

    interface IModel{
        Flowable<BaseResp<Object>> commentApp(RequestBody requestBody);
    }

}
