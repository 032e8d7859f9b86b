/*
 * Sends app feedback through FeedbackModel and passes the server's reply to the view's onSuccess,
 * or the failure to onError. The loading indicator is hidden in both cases.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.FeedbackContract;
import com.garvonia.mjreader.model.FeedbackModel;
import com.garvonia.mjreader.net.RxScheduler;

import okhttp3.RequestBody;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.IView> implements FeedbackContract.IPresenter {

    private FeedbackContract.IModel model = new FeedbackModel();

    @Override
    public void commentApp(RequestBody requestBody) {
        // Without an attached view nothing is sent, and the feedback is not kept for a later
        // attempt.
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.commentApp(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    // hideLoading follows the callback on both paths, so the view handles the
                    // reply while the indicator is still showing.
                    mView.onSuccess(baseResp);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
