/*
 * Book comment contract: the presenter takes a request body, the model turns it into a Flowable of
 * an untyped response, and that response reaches the view's onCommentCallback.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface BookCommentContract {

    interface IView extends IBaseView{
        void onCommentCallback(BaseResp<Object> result);
    }

    interface IPresenter{
        void commentBook(RequestBody body);
    }

    interface IModel{
        Flowable<BaseResp<Object>> commentBook(RequestBody body);
    }

}
